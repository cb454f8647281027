package com.pelvilix.beans;

/** An order's payment status from payStatus: paystaus 1 paid, else unpaid. */
public class PayResult {
    /**
     * Any value other than 1, including a missing 0, means unpaid.
     */
    private int paystaus;

    public int getPaystaus() { return paystaus; }
}
