/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, using the platform
 * default trust managers; the truststore argument goes only to the superclass. The layered
 * createSocket wraps an already connected socket and checks the target host with the inherited
 * hostname verifier.
 */
package cc.ralnedor.mall.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
  /**
   * SSLContext.getInstance can throw NoSuchAlgorithmException, which is why the constructor
   * declares it.
   */
  SSLContext  sslContext = SSLContext.getInstance("TLS");

  public TlsSocketFactory(KeyStore truststore)
      throws KeyManagementException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException {
    super(truststore);

    // Server certificates are checked against the system's trusted CAs
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init((KeyStore) null);

    sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port,
      boolean autoClose) throws IOException {
    SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
        autoClose);
    // The verifier throws when the certificate does not match host, so a mismatch fails the
    // connection instead of returning the socket.
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }
}
