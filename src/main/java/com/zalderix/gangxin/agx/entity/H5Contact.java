package com.zalderix.gangxin.agx.entity;

/**
 * Params of the page's "selectContractNo" event: the seller and the buyer of the contract.
 */
public class H5Contact {
    private String seller;
    private String buyer;

    public String getSeller() {
        return seller;
    }

    public String getBuyer() {
        return buyer;
    }
}
