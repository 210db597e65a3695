/*
 * One shared instance whose listener is a public untyped field, null until something sets it.
 */
package core;

/**
 * The KYC step in progress: its listener is the presenter that the KYC screen reports to.
 */
public class KycFlow {
    public static final KycFlow instance = new KycFlow();

    public Object listener;
}
