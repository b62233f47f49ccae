/*
 * Holds carrier information for the whole process in static fields: a carrier enum, the network
 * operator name, MCC and MNC. init fills MCC and MNC from the resource configuration and the
 * operator name from TelephonyManager. Every value can be overwritten by its setter, and the enum
 * changes only through setCarrier, starting at U.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

public class CarrierData {
    public enum WirelessCarrier {
        VZW,
        ATT,
        U,
        NC;

        /**
         * Exact, case-sensitive match, so "vzw" or any other unknown string gives NC; str must not
         * be null, since equals is called on it.
         */
        public static WirelessCarrier fromString(String str) {
            if (str.equals("VZW"))
                return VZW;
            else if (str.equals("ATT"))
                return ATT;
            else if (str.equals("U"))
                return U;
            else
                return NC;
        }

        /**
         * Only VZW and ATT have a full name; U and NC both return an empty string.
         */
        public static String fullCarrierName(WirelessCarrier carrier) {
            switch (carrier) {
                case VZW:
                    return "Verizon Wireless";
                case ATT:
                    return "AT&T";
                default:
                    return "";
            }
        }
    }
    
    private static WirelessCarrier carrier = WirelessCarrier.U;
    private static String CARRIER_STRING = "";
    /**
     * Both stay null until init or a setter runs.
     */
    private static String MCC;
    private static String MNC;

    public static void init(Context context) {
        try
        {
            Configuration configuration = context.getResources().getConfiguration();

            // Configuration holds these as ints, so an undefined code comes back as the string
            // "0".
            MNC = String.valueOf(configuration.mnc);
            MCC = String.valueOf(configuration.mcc);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(null != tm)
                CARRIER_STRING = tm.getNetworkOperatorName();
            else
                CARRIER_STRING = "";

        }catch(Exception e)
        {
            // On failure MCC and MNC become empty, while CARRIER_STRING keeps whatever it held
            // before.
            DLog.v("Error retrieving MNC or MCC: " + e.getMessage());
            MCC = "";
            MNC = "";
        }
    }

    public static void setCarrier(WirelessCarrier c) { carrier = c; }
    public static WirelessCarrier getCarrier() { return carrier; }

    public static void setMNC(String mnc){
        MNC = mnc;
    }
    public static String getMNC(){
        return MNC;
    }

    public static void setMCC(String mcc) {
        MCC = mcc;
    }

    public static String getMCC() {
        return MCC;
    }

    public static void setCarrierString(String carrier_string){ CARRIER_STRING = carrier_string; }
    public static String getCarrierString() { return CARRIER_STRING; }

}
