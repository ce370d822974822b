/*
 * Holds one purchasable credit pack: an identifier, a display name, a formatted price label and,
 * optionally, a currency and a numeric price.
 */
package cat.app.lordofriddles.models;

public class CreditPack {

    String id;
    String name;
    String priceLabel;
    String currency;
    float price;

    public CreditPack() {

    }

    /**
     * Leaves currency null and the numeric price at 0.
     */
    public CreditPack(String _id, String _name, String _price) {
        id = _id;
        name = _name;
        priceLabel = _price;
    }

    public CreditPack(String _id, String _name, String _price, String _currency, float _amout) {
        id = _id;
        name = _name;
        priceLabel = _price;
        currency = _currency;
        price = _amout;
    }

    public String getId() {
      return id;
    }

    public String getName() {
        return name;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public float getPriceAmout() {
        return price;
    }

    public String getCurrency() { return currency; }



}
