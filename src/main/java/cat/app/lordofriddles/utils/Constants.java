/*
 * Holds fixed values: ranking titles, level totals, credit rewards, help prices, help type codes,
 * daily share bonuses, and store, page, ad, leaderboard and policy identifiers as strings.
 */
package cat.app.lordofriddles.utils;

public class Constants {

    /**
     * Five titles, so valid indices are 0 to 4.
     */
    public static final String[] RANKING = {"Principiante","Tipo sveglio","Mente","Cervellone","Risolutore"};

    public static final boolean LEVELS_UPDATED = true;
    public static final int TOTAL_LEVELS_IT = 500;
    public static final int TOTAL_LEVELS_EN = 100;

    public static final int CREDITS_FOR_LEVEL = 1;
    /**
     * A level pays 1 credit and a video 5, so a tip costing 5 equals one video's reward or five
     * levels.
     */
    public static final int CREDITS_FOR_VIDEO = 5;

    public static final int HELP_TIP_COST = 5;
    public static final int HELP_SHOWLETTER_COST = 2;
    public static final int HELP_REMOVELETTERS_COST = 2;


    /**
     * Distinct codes 0, 1 and 2 select the help type.
     */
    public static final int HELP_TIP= 0;
    public static final int HELP_REMOVE=1;
    public static final int HELP_SHOW=2;

    public static final int SHARE_DAILY_APP_BONUS = 4;
    public static final int SHARE_DAILY_RIDDLE_BONUS = 4;

    public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=cat.app.lordofriddles";
    public static final String STORE_LINK_DIARIO = "https://play.google.com/store/apps/details?id=cat.app.diariodeglienigmi";

    public static final String FACEBOOK_PAGE = "https://www.facebook.com/ExampleRiddlesPage";
    public static final String FACEBOOK_PAGE_BITBRAIN = "https://www.facebook.com/ExampleRiddlesPage";

    public static final String ADCOLONY_APPID = "YOUR_ADCOLONY_APP_ID";
    public static final String ADCOLONY_ZONEID = "YOUR_ADCOLONY_ZONE_ID";
    public static final String ADCOLONY_OPTIONS = "version:3.9.6,store:google";
    public static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    public static final String BONUS_LINK = "https://play.google.com/store/apps/details?id=cat.app.lordofriddles&referrer=utm_source%3Ddailyriddle%26utm_campaign%3DDaily%2520Riddle";

    public static final String PRIVACY_POLICY = "http://studio-one.example/privacy.html";
    public static final String TERMS_OF_SERVICE = "http://studio-one.example/terms.html";


    public static final String DAILY_RIDDLE_LINK = "http://studio-two.example/riddles/";

}
