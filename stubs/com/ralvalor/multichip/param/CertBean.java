// Stand-in for the multi-chip SDK's certificate import parameters.
package com.ralvalor.multichip.param;

public class CertBean {
    public int role;
    public String pin;
    public int container;
    public String alg;
    public byte[] signCert;
    public byte[] exchangeCert;
    public byte[] keyPair;

    private static CertBean create(int role, String pin, int container, String alg) {
        CertBean bean = new CertBean();
        bean.role = role;
        bean.pin = pin;
        bean.container = container;
        bean.alg = alg;
        return bean;
    }

    public static CertBean createSingleRSASignCert(int role, String pin, int container, byte[] cert) {
        CertBean bean = create(role, pin, container, "RSA");
        bean.signCert = cert;
        return bean;
    }

    public static CertBean createSingleRSAExchangeCert(int role, String pin, int container, byte[] cert) {
        CertBean bean = create(role, pin, container, "RSA");
        bean.exchangeCert = cert;
        return bean;
    }

    public static CertBean createSingleSM2SignCert(int role, String pin, int container, byte[] cert) {
        CertBean bean = create(role, pin, container, "SM2");
        bean.signCert = cert;
        return bean;
    }

    public static CertBean createSingleSM2ExchangeCert(int role, String pin, int container, byte[] cert) {
        CertBean bean = create(role, pin, container, "SM2");
        bean.exchangeCert = cert;
        return bean;
    }

    public static CertBean createDoubleSM2CertSkf(int role, String pin, int container, byte[] signCert,
                                                  byte[] exchangeCert, byte[] keyPair) {
        CertBean bean = create(role, pin, container, "SM2");
        bean.signCert = signCert;
        bean.exchangeCert = exchangeCert;
        bean.keyPair = keyPair;
        return bean;
    }

    private static int length(byte[] data) {
        return data == null ? 0 : data.length;
    }

    @Override
    public String toString() {
        return "CertBean{" + alg + ", container=" + container + ", role=" + role + ", signCert=" + length(signCert)
                + ", exchangeCert=" + length(exchangeCert) + ", keyPair=" + length(keyPair) + "}";
    }
}
