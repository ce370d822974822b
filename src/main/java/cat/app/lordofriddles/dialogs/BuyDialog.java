/*
 * A dialog that asks the billing client for the three in-app products, lists them through a
 * BaseAdapter and starts a purchase when one is tapped. setServiceConnection must be called before
 * loadPackages or any tap, because both use billingClient. The tapped pack's credit count and
 * price are left in the public amount and price fields, where code outside the dialog can read
 * them once the billing flow reports back. Store errors from the product query go to the same
 * purchases listener.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.CreditPack;
import cat.app.lordofriddles.utils.FontsManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the credit packs the store offers. Picking one launches the billing flow; the
 * PurchasesUpdatedListener the billing client was built with then adds amount credits.
 */
public class BuyDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    static final String CLASS_TAG = "BuyDialog";

    /**
     * The two lists are parallel: PACK_CREDITS[i] is the credit count for PACKS.get(i), so they
     * must be edited together.
     */
    static final List<String> PACKS = Arrays.asList("credits_20", "credits_50", "credits_120");
    static final int[] PACK_CREDITS = {20, 50, 120};

    /**
     * Both are overwritten on every tap, so they hold the last pack picked.
     */
    public int amount;
    public float price;

    Activity activity;
    PurchasesUpdatedListener purchasesListener;
    BillingClient billingClient;
    /**
     * This is filled in the order the store returns the products, which need not match PACKS. That
     * is why onItemClick looks up credits by id rather than by position.
     */
    ArrayList<CreditPack> packs = new ArrayList<>();
    PacksAdapter packsAdapter;

    public BuyDialog(Activity a, PurchasesUpdatedListener listener) {
        super(a);
        activity = a;
        purchasesListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView)findViewById(R.id.tvTitle)).setTypeface(FontsManager.getInstance().getTextTypeface());
        findViewById(R.id.btClose).setOnClickListener(this);

        ListView listPacks = findViewById(R.id.listPacks);
        packsAdapter = new PacksAdapter();
        listPacks.setAdapter(packsAdapter);
        listPacks.setOnItemClickListener(this);
    }

    public void setServiceConnection(BillingClient client) {
        billingClient = client;
    }

    /**
     * Results are appended to packs without clearing it first, so a second call lists each pack
     * again.
     */
    public void loadPackages() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(PACKS)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // A store that can't list the packs is reported like a failed purchase.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    // In this case the pack list stays empty and the dialog shows no rows.
                    purchasesListener.onPurchasesUpdated(responseCode, null);
                    return;
                }

                for (SkuDetails details : skuDetailsList) {
                    // getPriceAmountMicros is in millionths of the currency unit, so dividing by
                    // 1,000,000 gives the price: for example, 1990000 micros becomes 1.99.
                    packs.add(new CreditPack(details.getSku(), details.getTitle(), details.getPrice(),
                            details.getPriceCurrencyCode(), details.getPriceAmountMicros() / 1000000f));
                }
                // This makes the ListView ask getCount and getView again, so packs that arrive
                // after the dialog is shown still appear.
                packsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CreditPack pack = packs.get(position);
        // For example, a pack with id credits_50 is at index 1 in PACKS, so amount becomes
        // PACK_CREDITS[1] = 50. An id not in PACKS would give index -1 and throw.
        amount = PACK_CREDITS[PACKS.indexOf(pack.getId())];
        price = pack.getPriceAmout();

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(pack.getId())
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The dialog stays open during the flow; only the close button dismisses it.
        billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btClose)
            dismiss();
    }

    /**
     * The adapter reads the dialog's packs list directly, so each redraw shows whatever
     * loadPackages has appended so far.
     */
    public class PacksAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return packs.size();
        }

        @Override
        public CreditPack getItem(int position) {
            return packs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_pack, null);
            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvPrice = view.findViewById(R.id.tvPrice);

            tvName.setTypeface(FontsManager.getInstance().getTextTypeface());
            tvName.setText(getItem(position).getName());
            tvPrice.setText(getItem(position).getPriceLabel());

            return view;
        }
    }
}
