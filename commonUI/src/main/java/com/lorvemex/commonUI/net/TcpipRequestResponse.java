package com.lorvemex.commonUI.net;

import com.lorvemex.core.communications.DataLinkException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.Principal;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TcpipRequestResponse {
	private static final Logger logger = Logger.getLogger(TcpipRequestResponse.class.getName());

	/**
	 * Timeouts are in milliseconds, as Socket.connect and setSoTimeout expect; a value of 0 means
	 * wait indefinitely.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000; // 10 seconds
	public static final int DEFAULT_READ_TIMEOUT = 30 * 1000; // 30 seconds

	/**
	 * These codes go in the first argument of every DataLinkException thrown here, so callers can
	 * tell failure kinds apart; ERROR_ADDRESS is also used for an empty request.
	 */
	public static final String ERROR_ADDRESS = "AddressError";
	public static final String ERROR_CONNECT = "ConnectError";
	public static final String ERROR_IO = "IOError";
	public static final String ERROR_READ_TIMEOUT = "TimeoutError";

	private SSLSocketFactory sslSocketFactory = null;
	private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
	private int readTimeout = DEFAULT_READ_TIMEOUT;

	public TcpipRequestResponse() {
		this( DEFAULT_READ_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
	}

	public TcpipRequestResponse(final int i_readTimeout) {
		this( i_readTimeout, DEFAULT_CONNECT_TIMEOUT);
	}

	/**
	 * The read timeout comes first and the connect timeout second, the reverse of the field order.
	 */
	public TcpipRequestResponse(final int i_readTimeout, final int i_connectTimeout) {
		readTimeout = i_readTimeout;
		connectTimeout = i_connectTimeout;
	}

	public String doRequestResponse(final String i_connectionString, final String i_requestXml, final boolean i_useSSL) throws DataLinkException {
		String terminalAddress = i_connectionString;

		if (StringUtils.isEmpty(terminalAddress)) {
			throw new DataLinkException(ERROR_ADDRESS, "Address not specified");
		}
		else {
			if (terminalAddress.toLowerCase().startsWith("tcp:")) {
				terminalAddress = terminalAddress.substring(4);

				if (terminalAddress.startsWith("//")) {
					terminalAddress = terminalAddress.substring(2);
				}
			}

			final int i_offset = terminalAddress.indexOf(":");

			// A missing colon, or one at index 0 such as ":9000", leaves no host name and is
			// reported as an invalid address.
			if (i_offset > 0) {
				final String strHostname = terminalAddress.substring(0, i_offset);
				int port = 0;

				try {
					// A parse failure leaves port at 0, which the check below reports as Invalid
					// Port, as does a literal "0". Because the split is at the first colon,
					// "h:90:1" fails here. Negative or too-large ports pass and are rejected later
					// by getAddress.
					port = Integer.parseInt(terminalAddress.substring(i_offset + 1));
				}
				catch (final Exception e) {
					// Nothing to do.
				}

				if (port != 0) {
					return doRequestResponse(strHostname, port, i_requestXml, i_useSSL);
				}
				else {
					throw new DataLinkException(ERROR_ADDRESS, "Invalid Port '" + terminalAddress + "'");
				}
			}
			else {
				throw new DataLinkException(ERROR_ADDRESS, "Invalid Address '" + terminalAddress + "'");
			}
		}
	}

	public String doRequestResponse(final String i_hostName, final int i_port, final String i_requestXml, final boolean i_useSSL) throws DataLinkException {
		// The request is checked before any connection is opened, so an empty request never
		// touches the network.
		if (StringUtils.isEmpty(i_requestXml)) {
			throw new DataLinkException(ERROR_ADDRESS, "Request is null");
		}

		Socket socket;

		if (i_useSSL) {
			socket = connectSSL(i_hostName, i_port);
		}
		else {
			socket = connectStandard(i_hostName, i_port);
		}

		// Write the request
		try {
			// Only the UTF-8 bytes are sent, with no length prefix, terminator or output shutdown,
			// so the peer must detect the end of the request itself.
			socket.getOutputStream().write(i_requestXml.getBytes("UTF-8"));
			socket.getOutputStream().flush();
		}
		catch (final IOException ioe) {
			try {
				// This path throws before the finally block below, so it must close the socket
				// itself.
				socket.close();
			}
			catch (final Exception e) {
				logger.log(300, "Cannot close socket ", e);
			}

			throw new DataLinkException(ERROR_IO, "Error writing data (" + i_requestXml.length() + " bytes) to '" + i_hostName + ":" + i_port + "'", ioe);
		}

		// Read the response
		String response = null;

		try {
			// The timeout bounds each individual read, not the whole response, so a peer that
			// keeps trickling data can extend the loop well past readTimeout.
			socket.setSoTimeout(readTimeout);

			final InputStream in = socket.getInputStream();

			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final byte[] buf = new byte[2048];

			// The loop ends only when read returns -1, meaning the peer closed its side. End of
			// stream is the only response framing.
			for (int bytesRead = in.read(buf); bytesRead > 0; bytesRead = in.read(buf)) {
				baos.write(buf, 0, bytesRead);
			}

			response = new String(baos.toByteArray(), "UTF-8");
		}
		catch (final InterruptedIOException iioe) {
			throw new DataLinkException(ERROR_READ_TIMEOUT, "Timeout error reading data from '" + i_hostName + ":" + i_port + "'");
		}
		catch (final IOException ioe) {
			throw new DataLinkException(ERROR_IO, "Error reading data from '" + i_hostName + ":" + i_port + "'", ioe);
		}
		catch (final Exception e) {
			throw new DataLinkException(ERROR_IO, "Unexpected error reading data from '" + i_hostName + ":" + i_port + "'", e);
		}
		finally {
			try {
				socket.close();
			}
			catch (final Exception e) {
				logger.log(300, "Error closing socket ", e);
			}
		}

		return response;
	}

	/**
	 * Non SSL (standard socket) connection
	 * 
	 * @param i_hostName
	 * @param i_port
	 * @return
	 * @throws DataLinkException
	 */
	private Socket connectStandard(final String i_hostName, final int i_port) throws DataLinkException {
		logger.log(300, " Connecting to '" + i_hostName + ":" + i_port + "'");

		final Socket socket = createSocket();
		final InetSocketAddress address = getAddress(i_hostName, i_port);

		try {
			// A connect failure is reported as ERROR_CONNECT, with the cause's message appended.
			socket.connect(address, connectTimeout);
		}
		catch (final Exception e) {
			throw new DataLinkException(ERROR_CONNECT, " Failed to connect to '" + address + "', " + e.getMessage(), e);
		}

		logger.log(300, " Connected to '" + socket.getRemoteSocketAddress() + "'");

		return socket;
	}

	/**
	 * SSL socket connection
	 * 
	 * @param i_hostName
	 * @param i_port
	 * @return
	 * @throws DataLinkException
	 */
	private Socket connectSSL(final String i_hostName, final int i_port) throws DataLinkException {
		logger.log(300, " Connecting (SSL) to '" + i_hostName + ":" + i_port + "'");

		final SSLSocket s = createSSLSocket();
		final InetSocketAddress address = getAddress(i_hostName, i_port);

		SSLSession session = null;
		X509Certificate cert = null;

		try {
			// This only opens the TCP connection; the TLS handshake runs when getSession is called
			// below.
			s.connect(address, connectTimeout);
		}
		catch (final Exception e) {
			closeQuietly(s);
			throw new DataLinkException(ERROR_CONNECT, " Failed to connect to '" + address + "', " + e.getMessage(), e);
		}

		try {
			// Add listeners
			if (logger.isDebugEnabled()) {
				// The listener is added before getSession so that it sees this connection's
				// handshake.
				s.addHandshakeCompletedListener(new HandshakeListener());
			}

			// Check Certificate. Throws an SSLPeerUnverifiedException
			// if the certificate is invalid or the host is unknown.
			session = s.getSession();
			// A failed handshake does not throw from getSession; it yields a session whose
			// getPeerCertificates throws SSLPeerUnverifiedException. Element 0 is the peer's own
			// certificate.
			cert = (X509Certificate) session.getPeerCertificates()[0];

			// Throws a CertificateExpired or
			// CertificateNotYetValid exception
			cert.checkValidity();
		}
		catch (final SSLPeerUnverifiedException e) {
			closeQuietly(s);
			throw new DataLinkException(ERROR_CONNECT, s.getRemoteSocketAddress() + ". SSL host '" + session.getPeerHost() + "' did not present a valid certificate.", e);
		}
		catch (final CertificateExpiredException e) {
			closeQuietly(s);
			throw new DataLinkException(ERROR_CONNECT, "SSL host '" + session.getPeerHost() + "' certificate has expired.", e);
		}
		catch (final CertificateNotYetValidException e) {
			closeQuietly(s);
			throw new DataLinkException(ERROR_CONNECT, "SSL host '" + session.getPeerHost() + "' certificate is not yet valid.", e);
		}
		catch (final Exception e) {
			closeQuietly(s);
			throw new DataLinkException(ERROR_CONNECT, s.getRemoteSocketAddress() + ", unexpected exception.", e);
		}

		// Subject and issuer are only logged with debug enabled; a failure here is logged and does
		// not abort the connection.
		if (logger.isDebugEnabled()) {
			try {
				final Principal p = cert.getSubjectDN();
				logger.log(300, session.getPeerHost() + " has presented a certificate belonging to: [" + p.getName() + "] The certificate bears the valid signature of: ["
								+ cert.getIssuerDN().getName() + "]");
			}
			catch (final Exception e) {
				logger.log(800, s.getRemoteSocketAddress() + ", unexpected exception.", e);
			}
		}

		logger.log(300, " Connected (SSL) to '" + s.getRemoteSocketAddress() + "'");

		return s;
	}

	/**
	 * Close errors are logged rather than thrown, so the exception that triggered the close is the
	 * one that propagates.
	 */
	private void closeQuietly(final Socket i_socket) {
		try {
			i_socket.close();
		}
		catch (final Exception e) {
			logger.log(300, "Cannot close socket ", e);
		}
	}

	/**
	 * Logs the negotiated cipher suite; it is registered only when debug logging is on.
	 */
	private class HandshakeListener implements HandshakeCompletedListener {
		@Override
		public void handshakeCompleted(final HandshakeCompletedEvent e) {
			logger.log(300, " SSL Handshake Successful. Using cipher suite '" + e.getCipherSuite() + "'");
		}

	}

	private Socket createSocket() throws DataLinkException {
		Socket s = null;

		try {
			s = new Socket();
			// TcpNoDelay disables Nagle buffering so the request is sent at once. SoLinger(true,
			// 0) makes close reset the connection instead of lingering over unsent data.
			s.setTcpNoDelay(true);
			s.setKeepAlive(true);
			s.setSoTimeout(readTimeout);
			s.setSoLinger(true, 0);
		}
		catch (final Exception e) {
			throw new DataLinkException(ERROR_CONNECT, " Could not create socket", e);
		}

		return s;
	}

	private SSLSocket createSSLSocket() throws DataLinkException {
		createSSLSocketFactory();

		SSLSocket s = null;

		try {
			s = (SSLSocket) sslSocketFactory.createSocket();
			final SSLParameters sslParameters = s.getSSLParameters();
			// HTTPS endpoint identification makes the handshake also check that the certificate
			// matches the host name used to connect.
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			s.setSSLParameters(sslParameters);
			s.setTcpNoDelay(true);
			s.setKeepAlive(true);
			s.setSoTimeout(readTimeout);
			s.setSoLinger(true, 0);
		}
		catch (final Exception e) {
			throw new DataLinkException(ERROR_CONNECT, " Could not create SSL socket", e);
		}

		return s;
	}

	/**
	 * DNS resolution happens here. An out-of-range port makes InetSocketAddress throw
	 * IllegalArgumentException, which is also reported as ERROR_ADDRESS.
	 */
	private InetSocketAddress getAddress(final String i_hostName, final int i_port) throws DataLinkException {
		// Get Address and create connectable InetSocketAddress.
		try {
			final InetAddress inetAddress = InetAddress.getByName(i_hostName);
			final InetSocketAddress address = new InetSocketAddress(inetAddress, i_port);

			return address;
		}
		catch (final Exception e) {
			throw new DataLinkException(ERROR_ADDRESS, " Could not resolve host address '" + i_hostName + "'", e);
		}
	}

	/**
	 * Create the In-memory SSL socket factory using the platform's default trust managers.
	 * 
	 * @throws DataLinkException
	 */
	private void createSSLSocketFactory() throws DataLinkException {
		// Only the first successful call builds the factory. A failure leaves the field null, so
		// the next TLS request tries again.
		if (sslSocketFactory == null) {
			SSLSocketFactory defaultSocketFactory;

			try {
				// Create the In-memory SSL socket factory.
				final SSLContext context = SSLContext.getInstance("TLS");

				// Use the platform's default key and trust managers
				context.init(null, null, null);

				// Create an SSL socket factory that validates server certificates.
				defaultSocketFactory = context.getSocketFactory();
			}
			catch (final Throwable t) {
				throw new DataLinkException(ERROR_CONNECT, "Failed to create SSL socket factory ", t);
			}

			sslSocketFactory = defaultSocketFactory;
		}
	}

	/**
	 * Takes milliseconds and applies to sockets created after the call.
	 */
	public void setTimeout(final int i_readTimeout) {
		readTimeout = i_readTimeout;
	}

	/**
	 * Takes milliseconds and applies to connections started after the call.
	 */
	public void setConnectTimeout(final int i_connectTimeout) {
		connectTimeout = i_connectTimeout;
	}
}
