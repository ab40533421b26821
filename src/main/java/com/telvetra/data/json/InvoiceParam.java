/*
 * Holds an invoice string and a taxpayer identification number and makes them Parcelable so they
 * can be passed between Android components. The parcel constructor and writeToParcel must keep the
 * same two-field order.
 */
package com.telvetra.data.json;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceParam implements Parcelable {
    private String invoice;

    private String taxpayer_identification_number;

    /**
     * Reads invoice first and then the number, mirroring writeToParcel; swapping either side would
     * exchange the two values after unparceling.
     */
    protected InvoiceParam(Parcel in) {
        invoice = in.readString();
        taxpayer_identification_number = in.readString();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<InvoiceParam> CREATOR = new Creator<InvoiceParam>() {
        @Override
        public InvoiceParam createFromParcel(Parcel in) {
            return new InvoiceParam(in);
        }

        @Override
        public InvoiceParam[] newArray(int size) {
            return new InvoiceParam[size];
        }
    };

    public InvoiceParam(String invoice, String taxpayer_identification_number) {
        this.invoice = invoice;
        this.taxpayer_identification_number = taxpayer_identification_number;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getTaxpayer_identification_number() {
        return taxpayer_identification_number;
    }

    public void setTaxpayer_identification_number(String taxpayer_identification_number) {
        this.taxpayer_identification_number = taxpayer_identification_number;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(invoice);
        parcel.writeString(taxpayer_identification_number);
    }
}
