/*
 * Wraps the socket factory of an SSLContext created for "TLSv1.2". Passing null for the key
 * managers, trust managers and random source gives the platform defaults. Every createSocket
 * variant delegates to that factory and passes the result through tls12, while the cipher suite
 * queries go straight through.
 */
package app.photos;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sockets with TLS 1.2 turned on, which Android before 5.0 supports but leaves off.
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory base;

    /**
     * SSLContext.getInstance throws NoSuchAlgorithmException where the platform has no TLSv1.2
     * context.
     */
    public Tls12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, null);
        base = context.getSocketFactory();
    }

    private Socket tls12(Socket socket) {
        // Enabling only TLSv1.2 turns every other protocol version off on this socket; a socket
        // that is not an SSLSocket comes back unchanged.
        if (socket instanceof SSLSocket) ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.2"});
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connection; autoClose decides whether closing the TLS socket
        // also closes the one beneath.
        return tls12(base.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tls12(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tls12(base.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tls12(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return tls12(base.createSocket(address, port, localAddress, localPort));
    }
}
