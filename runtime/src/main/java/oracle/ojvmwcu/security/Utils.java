/*
 * Keeps, in static fields shared by the whole JVM, the credentials and message level that callers
 * set, and manages a PKCS12 store of server certificates. grabAndSaveCertificate handshakes with a
 * server, records the chain the server presents and adds it to the store file. getSSLContext reads
 * that file each time it is called and builds a context that checks server chains against the
 * platform defaults first and then against the saved entries. setSSLContext installs such a
 * context for later connections. setCredentials must run before setDefaultAuthenticator, which
 * reads the stored password.
 */
package oracle.ojvmwcu.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Credentials and certificates for the calls the generated bridge classes make. Certificates saved
 * by grabAndSaveCertificate go to the trust store named by the system property ojvmwcu.truststore
 * (default ~/.ojvmwcu_truststore.p12), which getSSLContext trusts beside the default ones.
 */
public class Utils {

    /**
     * Becomes true on the first setCredentials call and is never reset here.
     */
    public static boolean isSetCredentials = false;
    private static String user;
    private static String password;
    /**
     * Both loading and storing the file use this one password, so changing it makes a store
     * written earlier fail to load.
     */
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    // 0 prints nothing, 1 what is done, 2 also each certificate
    private static int sslMsgLevel = 1;

    /**
     * A later call overwrites the earlier values for every caller in the JVM.
     */
    public static void setCredentials(String user, String password) {
        Utils.user = user;
        Utils.password = password;
        isSetCredentials = true;
    }

    /**
     * Credentials are copied into auth when this runs, so a later setCredentials has no effect
     * until this is called again. Authenticator.setDefault replaces the JVM-wide authenticator.
     */
    public static void setDefaultAuthenticator() {
        final PasswordAuthentication auth = new PasswordAuthentication(user, password.toCharArray());
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return auth;
            }
        });
    }

    public static void muteSSLMsgs() {
        sslMsgLevel = 0;
    }

    public static void showInfoSSLMsgs() {
        sslMsgLevel = 1;
    }

    public static void showAllSSLMsgs() {
        sslMsgLevel = 2;
    }

    /**
     * A message is shown when its level is at most sslMsgLevel, so a level 2 message appears only
     * after showAllSSLMsgs.
     */
    private static void print(int level, String msg) {
        if (sslMsgLevel >= level) System.out.println(msg);
    }

    /**
     * The property wins when set; otherwise, with user.home /home/u, the file is
     * /home/u/.ojvmwcu_truststore.p12.
     */
    private static File trustStoreFile() {
        return new File(System.getProperty("ojvmwcu.truststore",
                                           System.getProperty("user.home") + File.separator + ".ojvmwcu_truststore.p12"));
    }

    private static KeyStore loadTrustStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        File file = trustStoreFile();
        // With no file yet, load(null, null) gives an empty, usable store whose size() is 0.
        if (!file.exists()) {
            store.load(null, null);
            return store;
        }
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD);
        }
        return store;
    }

    /**
     * A factory initialised with a null store uses the platform's default trust material; the
     * first manager is cast to X509TrustManager.
     */
    private static X509TrustManager trustManager(KeyStore store) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    /** A context that trusts the default certificates and the saved ones. */
    public static SSLContext getSSLContext() {
        try {
            KeyStore store = loadTrustStore();
            final X509TrustManager defaults = trustManager(null);
            // With no saved entries no second manager is built, and a failed default check is
            // rethrown unchanged.
            final X509TrustManager saved = store.size() > 0 ? trustManager(store) : null;
            print(2, "Trusting " + store.size() + " saved certificate(s) from " + trustStoreFile());
            TrustManager both = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaults.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Order matters: the default check runs first, and only when it rejects the
                    // chain is the saved store consulted, whose own exception then propagates.
                    try {
                        defaults.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        if (saved == null) throw e;
                        saved.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Only the default issuers are advertised; saved certificates are not listed.
                    return defaults.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom selects
            // the default source.
            context.init(null, new TrustManager[] { both }, null);
            return context;
        } catch (Exception e) {
            // Any failure, such as an unreadable store file, is rethrown unchecked.
            throw new IllegalStateException("Cannot build the SSL context", e);
        }
    }

    /** Makes getSSLContext the context of later HTTPS connections. */
    public static void setSSLContext() {
        // The store is read now, so certificates saved after this call are used only after
        // setSSLContext runs again.
        SSLContext context = getSSLContext();
        SSLContext.setDefault(context);
        // Both the JVM default context and the default factory for new HttpsURLConnection
        // instances are replaced.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** Fetches the certificate chain the server at host:port presents and saves it to the trust store. */
    public static void grabAndSaveCertificate(String host, String port) {
        // A one-element array lets the anonymous manager hand the presented chain back to this
        // method.
        final X509Certificate[][] chain = new X509Certificate[1][];
        TrustManager recorder = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                throw new CertificateException("client certificates are not accepted");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
                // Records the chain and returns normally, so the handshake completes and chain[0]
                // is set.
                chain[0] = certs;
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            print(1, "Fetching the certificate of " + host + ":" + port);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { recorder }, null);
            // A port that is not numeric makes parseInt throw; the exception is wrapped below. The
            // socket connects on creation, so the 10000 ms timeout applies only to reads during
            // the handshake.
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, Integer.parseInt(port))) {
                socket.setSoTimeout(10000);
                socket.startHandshake();
            }
            KeyStore store = loadTrustStore();
            for (int i = 0; i < chain[0].length; i++) {
                print(2, "Certificate " + i + ": " + chain[0][i].getSubjectX500Principal() + ", issued by "
                         + chain[0][i].getIssuerX500Principal() + ", valid until " + chain[0][i].getNotAfter());
                // Aliases are host:port-index, so a two-certificate chain from h:443 gives h:443-0
                // and h:443-1. Saving the same server again overwrites those entries.
                store.setCertificateEntry(host + ":" + port + "-" + i, chain[0][i]);
            }
            File file = trustStoreFile();
            // The whole store, earlier entries included, is rewritten; the parent directory must
            // already exist.
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, STORE_PASSWORD);
            }
            print(1, "Saved " + chain[0].length + " certificate(s) of " + host + ":" + port + " to " + file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot save the certificate of " + host + ":" + port, e);
        }
    }
}
