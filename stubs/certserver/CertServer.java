// Stand-in for the certificate server (the maker's server, which can't be had): a small HTTP server
// on loopback that answers POST /cert/apply. It checks the phone, the two photos and the public
// key, then issues X.509 certificates for that key signed by the root whose certificate is
// src/main/assets/root.cer and whose key is root.key beside this file.
package certserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class CertServer {
    /** The subject of the root certificate in src/main/assets/root.cer. */
    public static final String ROOT_SUBJECT = "CN=Security Test Root CA,O=Security,C=CN";
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final HttpServer server;
    private final PrivateKey rootKey;
    private volatile JSONObject lastRequest;

    private CertServer(int port) throws Exception {
        try (InputStream in = CertServer.class.getResourceAsStream("root.key")) {
            byte[] pem = readAll(in);
            String base64 = new String(pem, StandardCharsets.US_ASCII).replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
            rootKey = KeyFactory.getInstance("EC", BC).generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cert/apply", this::apply);
        server.start();
    }

    /** Starts the server on a loopback port (0 picks a free one). */
    public static CertServer start(int port) throws Exception {
        return new CertServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last request body the server received. */
    public JSONObject getLastRequest() {
        return lastRequest;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void apply(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            lastRequest = request;
            String refusal = check(request);
            if (refusal != null) {
                status = 400;
                answer.put("code", 400).put("message", refusal);
            } else {
                answer.put("code", 0).put("message", "成功").put("data", issue(request));
            }
        } catch (Exception e) {
            status = 500;
            try {
                answer.put("code", 500).put("message", "证书签发失败：" + e.getMessage());
            } catch (JSONException ignored) {
                // a message is always a valid value
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String check(JSONObject request) {
        if (request.optString("phone").isEmpty()) {
            return "缺少手机号";
        }
        if (request.optString("selfie").isEmpty()) {
            return "缺少自拍照片";
        }
        if (request.optString("idImage").isEmpty()) {
            return "缺少持证照片";
        }
        if (request.optString("publicKey").isEmpty()) {
            return "缺少签名公钥";
        }
        return parsePublicKey(request.optString("publicKey")) == null ? "签名公钥格式错误" : null;
    }

    private static PublicKey parsePublicKey(String base64) {
        byte[] encoded;
        try {
            encoded = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String alg : new String[]{"EC", "RSA"}) {
            try {
                return KeyFactory.getInstance(alg, BC).generatePublic(new X509EncodedKeySpec(encoded));
            } catch (Exception e) {
                // try the next algorithm
            }
        }
        return null;
    }

    private String issue(JSONObject request) throws Exception {
        String subject = "CN=" + request.getString("phone") + ",OU=" + request.optString("cardId");
        String label = request.optString("projectName");
        PublicKey signKey = parsePublicKey(request.getString("publicKey"));
        Base64.Encoder base64 = Base64.getEncoder();
        String signCert = base64.encodeToString(certificate(subject, signKey));
        if (!"双证".equals(request.optString("certRule"))) {
            return signCert + "#" + label;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair encPair = generator.generateKeyPair();
        return signCert + "#" + base64.encodeToString(certificate(subject, encPair.getPublic())) + "#"
                + base64.encodeToString(encPair.getPrivate().getEncoded()) + "#" + label;
    }

    private byte[] certificate(String subject, PublicKey key) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(ROOT_SUBJECT),
                new BigInteger(64, new SecureRandom()).add(BigInteger.ONE), new Date(now - 86400000L),
                new Date(now + 365L * 86400000L), new X500Name(subject), key);
        return builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(rootKey)).getEncoded();
    }
}
