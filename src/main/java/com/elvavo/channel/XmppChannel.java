/*
 * Manages a single Smack XMPP TCP connection built lazily from ServerConfig, including host, port,
 * optional TLS trust checks and credentials. It wires listeners for messages, pings, roster and
 * block IQs, and allocation pushes, and relays Smack lifecycle and authentication events to
 * ChannelCallback and ConnectionListener subscribers. startConnecting and login both lead into
 * connectInternal, which a connecting flag guards; the authentication outcome returns through
 * WeakAuthListener to onChannelCreated or onConnectionFailed, and both clear that flag. Closing,
 * failure or disconnect drops the cached connection, so the next getConnection builds a fresh one
 * from config's current server.
 */
package com.elvavo.channel;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.channel.auth.VerifiedAuthProvider;
import com.elvavo.channel.packet.ElvavoAllocationIQ;
import com.elvavo.channel.packet.ElvavoBlockIQ;
import com.elvavo.channel.packet.PingIQ;
import com.elvavo.channel.provider.AllocationsProvider;
import com.elvavo.channel.provider.BlockIQProvider;
import com.elvavo.channel.provider.ElvavoResponseProvider;
import com.elvavo.channel.provider.ManagementErrorProvider;
import com.elvavo.channel.provider.MessageElementProvider;
import com.elvavo.channel.provider.PingProvider;
import com.elvavo.channel.provider.RosterProvider;
import com.elvavo.chat.message.IncomingMessageProcessor;
import com.elvavo.chat.packet.ElvavoChatIQProvider;
import com.elvavo.connect.impl.ElvavoConnectImpl;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.roster.ElvavoRosterImpl;
import com.elvavo.roster.RosterRequest;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.CertificateUtils;
import com.elvavo.utils.ClockOffset;
import com.elvavo.utils.ElvavoStringUtils;

import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ElvavoConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.MaaiiSSOPacket;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.MaaiiSASLErrorException;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.tcp.ElvavoXMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.dns.HostAddress;

/**
 * Receives Smack connection lifecycle events as a connection listener, and creation events for
 * XMPP connections while it stays registered.
 */
public class XmppChannel extends ElvavoChannel implements ConnectionCreationListener, org.jivesoftware.smack.ConnectionListener {
	private static final String tag = "h";
	
	private final ServerConfig config;
	
	private final IncomingMessageProcessor messageHandler; 
	private final ElvavoRosterImpl.RosterPacketListener rosterListener;
	private final ElvavoConnectImpl.AllocationPushListener ackHandler;
	
	private ExecutorService executor;
	
	/**
	 * Null until getConnection builds it, and set back to null by clearConnection on close, error,
	 * failed connect or disconnect. Reads and writes happen under this object's monitor.
	 */
	private ElvavoXMPPTCPConnection connection;
	
	/**
	 * Created once and reused, so every rebuilt connection gets the same ping responder.
	 */
	private PacketListener pingListener;
	
	/**
	 * Indicate current whether is connecting channel. 
	 */
	private AtomicBoolean connecting;
	
	static {
		// Runs once when the class loads, before any instance builds a connection, so these
		// providers are registered before any stanza arrives.
		ElvavoResponseProvider.register();
		MessageElementProvider.register();
		ManagementErrorProvider.register();
		RosterProvider.register();
		PingProvider.register();
		BlockIQProvider.register();
		ElvavoChatIQProvider.registerProviders();
		AllocationsProvider.register();
	}
	
	/**
	 * rosterListener may be null, and then no roster listener is attached. The connection is built
	 * eagerly here, so config must already have a current server, or createConfiguration2 throws
	 * NullPointerException from this constructor.
	 */
	public XmppChannel(@Nonnull ServerConfig config, @Nonnull IncomingMessageProcessor messageHandler, ElvavoRosterImpl.RosterPacketListener rosterListener, @Nonnull ElvavoConnectImpl.AllocationPushListener ackHandler) {
		this.messageHandler = messageHandler;
		this.rosterListener = rosterListener;
		this.ackHandler = ackHandler;
		this.connecting = new AtomicBoolean(false);
		this.config = config;

		// Register XMPP connection creation listener
		XMPPConnection.addConnectionCreationListener(this);
		
		// Eagerly initialize connection instance.
		getConnection();
	}

	/**
	 * Initialising the factory with a null KeyStore selects the platform default trust store.
	 * Checking is handed to the first X509TrustManager found, and its CertificateException
	 * propagates. Factory errors, or having no such manager, also end in CertificateException.
	 */
	private static void checkWithSystemTrust(X509Certificate[] certificates, String authType) throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					((X509TrustManager) tm).checkServerTrusted(certificates, authType);
					return;
				}
			}
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new CertificateException(e.getMessage());
		}
		throw new CertificateException("No system trust manager available");
	}

	/**
	 * Installs an SSLContext whose trust manager first passes each server certificate through
	 * CertificateUtils.checkCertificateValidity. With no CA text in config it then defers to the
	 * system trust store; otherwise it runs a PKIX path check with that one CA as the only anchor.
	 * If the context cannot be created, the error is only logged and the configuration keeps its
	 * default socket settings.
	 */
	private void configureTls(ElvavoConnectionConfiguration configuration) {
		SSLContext context;
		try {
			context = SSLContext.getInstance("TLS");
			// The empty key manager array means no client certificate is offered during the
			// handshake.
			context.init(new KeyManager[0], new TrustManager[] { new X509TrustManager()
			{
				@Override
				public void checkClientTrusted(X509Certificate[] arg0,
						String arg1) throws CertificateException {
					Log.d(tag, "checkClientTrusted : " + Arrays.toString(arg0) + " - " + arg1);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] certificates, String authType)
						throws CertificateException {
					Log.d(tag, "checkServerTrusted authType : " + authType);
					for (X509Certificate cert : certificates) {
						Log.d(tag, "Check server cert : " + cert);
						// Check validity
						CertificateUtils.checkCertificateValidity(cert);
						Log.i(tag, "Passed certificate basic check.");
					}
					String authCert = config.getVerifyExtra();
					if (TextUtils.isEmpty(authCert)) {
						Log.i(tag, "No CA cert is provided. Checking with system trust store");
						checkWithSystemTrust(certificates, authType);
						return;
					}
					X509Certificate elvavoCACert = CertificateUtils.parseCertificate(authCert);
					if (elvavoCACert == null) throw new CertificateException("Provided CA cert cannot be read!");
					// Check CA cert's validity
					CertificateUtils.checkCertificateValidity(elvavoCACert);
					Log.i(tag, "Passed Elvavo CA certificate basic check.");
					// Verify with CA certificate
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					// The path follows the order of the server's array, so validation succeeds
					// only if that order leads from the leaf to a certificate issued by the given
					// CA.
					CertPath path = cf.generateCertPath(Arrays.asList(certificates));
					Set<TrustAnchor> anchors = Collections.singleton(new TrustAnchor(elvavoCACert, null));
					try
					{
						PKIXParameters params = new PKIXParameters(anchors);
						// Revocation is not checked, so validation needs no CRL or OCSP lookups.
						params.setRevocationEnabled(false);
						CertPathValidator validator = CertPathValidator.getInstance("PKIX");
						validator.validate(path, params);
						Log.i(tag, "Passed certificate validation check with Elvavo CA certificate.");
					} catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | CertPathValidatorException e) {
						Log.e(tag, "Error on getting cert Algorithm", e);
						// Rethrowing as CertificateException makes the handshake reject the server
						// instead of going on.
						throw new CertificateException(e.getMessage());
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					Log.d(tag, "getAcceptedIssuers");
					return new X509Certificate[0];
				}
			} }, new SecureRandom());

			// Both the context and its socket factory are set, so the socket the connection opens
			// uses this trust manager.
			configuration.setCustomSSLContext(context);
			configuration.setSocketFactory(context.getSocketFactory());
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			Log.e(tag, "Error on setting TLS!!!", e);
		}
	}

	/**
	 * Every Message stanza on the connection goes to the incoming message processor.
	 */
	private void registerMessageListener(ElvavoXMPPTCPConnection connection){
		PacketTypeFilter filter = new PacketTypeFilter(Message.class);
		connection.addPacketListener(messageHandler,filter);
	}
	
	/**
	 * Matches any SSO failure text containing "device", ignoring case, such as "Device revoked". A
	 * null packet or null text gives false.
	 */
	private boolean isDeviceError(MaaiiSSOPacket ssoFailurePacket) {
		final String value = ssoFailurePacket == null ? null : ssoFailurePacket.getFailureText();
		return null != value && value.toLowerCase().contains("device");
	}
	
	/**
	 * Only the SASL condition "not-authorized", in any case, counts; a null failure gives false.
	 */
	private boolean isNotAuthorized(SASLMechanism.SASLFailure saslFailure) {
		return null != saslFailure && "not-authorized".equalsIgnoreCase(saslFailure.getSASLErrorString());
	}
	
	/**
	 * Clears the connecting flag and drops the cached connection before notifying anyone. A SASL
	 * failure sends STREAM_NO_AUTHORIZED only when it is not-authorized or the SSO text mentions a
	 * device; any other SASL failure notifies no one. Failures that are not SASL send UNKNOWN and
	 * then call config.nextServer(), and a true result from that call is logged as a warning.
	 */
	private void onConnectionFailed(Exception ex) {
		Log.w(tag, "ChannelConnectionFailed!!!");
		connecting.set(false);
		clearConnection();
		// push error to connect layer
		if (ex instanceof SASLErrorException) {
			final SASLMechanism.SASLFailure saslFailure = ((SASLErrorException) ex).getSASLFailure();
			MaaiiSSOPacket ssoFailurePacket = null;
			if (ex instanceof MaaiiSASLErrorException) {
				ssoFailurePacket = ((MaaiiSASLErrorException) ex).getSSOFailurePacket();
			}
			if (isNotAuthorized(saslFailure) || isDeviceError(ssoFailurePacket)) {
				for (ChannelCallback callback : getEventListeners()) {
					callback.onChannelError(ElvavoError.STREAM_NO_AUTHORIZED, ex.getMessage());
				}
			}
		} else {
			for (ChannelCallback callback : getEventListeners()) {
				callback.onChannelError(ElvavoError.UNKNOWN, ex.getMessage());
			}
			if (config.nextServer()) {
				Log.w(tag, "Tried all servers but still failed!");
			}
		}
	}
	
	/**
	 * Answers each incoming PingIQ with a new PingIQ that carries the same packet ID, so the
	 * server can match the reply, and sends it through sendPacket.
	 */
	private void registerPacketListener(ElvavoXMPPTCPConnection connection){
		PacketTypeFilter filter = new PacketTypeFilter(PingIQ.class);
		if (null == pingListener) {
			pingListener = new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					Log.d(tag, "Received:"+packet.toXML());	
					PingIQ pong = new PingIQ();
					pong.setPacketID(packet.getPacketID());
					Log.d(tag, "Sent:"+pong.toXML());	
					sendPacket(pong, null);
				}
			};	
		}
		connection.addPacketListener(pingListener, filter);
	}
	
	/**
	 * Roster requests and block IQs share one listener through an OrFilter. Nothing is attached
	 * when rosterListener is null.
	 */
	private void registerRosterListener(ElvavoXMPPTCPConnection connection) {
		if (rosterListener != null) {
			PacketTypeFilter rosterQueryFilter = new PacketTypeFilter(RosterRequest.class);
			PacketTypeFilter rosterSyncFilter = new PacketTypeFilter(ElvavoBlockIQ.class);
			OrFilter filter = new OrFilter(rosterQueryFilter, rosterSyncFilter);
	 
			connection.addPacketListener(rosterListener, filter);
		}
	}

	private void registerAckListener(ElvavoXMPPTCPConnection connection) {
		PacketTypeFilter filter = new PacketTypeFilter(ElvavoAllocationIQ.class);
		connection.addPacketListener(ackHandler, filter);
	}
	
	/**
	 * Builds a new configuration from config's current server. It throws NullPointerException when
	 * there is no current server, and NumberFormatException when the port is not numeric.
	 * Reconnection, initial presence and loading the roster at login are all turned off. Custom
	 * TLS trust is installed only when the protocol is exactly "xmpps", compared with case.
	 */
	private ElvavoConnectionConfiguration createConfiguration2() {
		Log.d(tag, "createConfiguration()");
		
		// Always set smack debug to current library debug setting
		System.setProperty("smack.debugEnabled", String.valueOf(Log.isDebuggable()));
		
		// A host or port change in config takes effect only when a new connection is built,
		// because this is read only at build time.
		ServerInfo2 serverInfo = config.currentServer();
		if (serverInfo != null) {
			Log.d(tag, "serverInfo: " + serverInfo.toString());
		} else {
			throw new NullPointerException("Are you missing server host in XMPP config?");
		}
		
		ElvavoConnectionConfiguration configuration = new ElvavoConnectionConfiguration(
				serverInfo.getHost(), 
				Integer.parseInt(serverInfo.getPort()));
		
		configuration.setCarrier(config.getCarrier()); 	// Elvavo service domain
		configuration.setApplicationKey(config.getApplicationKey());	// Application key
		configuration.setUserToken(config.getUserToken());	// Elvavo user token
		configuration.setDebuggerEnabled(config.isDebug());		// Set debug flag
		configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled); 	// Set security mode
		
		configuration.setReconnectionAllowed(false);
		configuration.setSendPresence(false);
		configuration.setRosterLoadedAtLogin(false);
		
		// if protocol was "xmpps", configure TLS
		if ("xmpps".equals(serverInfo.getProtocol()))
			configureTls(configuration);
		return configuration;
	}
	
	/**
	 * Drops the cached reference without closing anything; the next getConnection then builds a
	 * new connection.
	 */
	private synchronized void clearConnection() {
		connection = null;
	}
	
	/**
	 * Runs from getConnection on the newly built connection, before anyone can connect it. SSO is
	 * only ever switched on here, never off.
	 */
	private void registerListeners() {
		if (config.isSsoEnabled()) {
			connection.setSsoEnabled(true);
		}
		attachListener(connection);
		registerMessageListener(connection);
		registerPacketListener(connection);
		registerRosterListener(connection);
		registerAckListener(connection);
	}

	/**
	 * Get Verifying configuration from database
	 */
	private void loadDatabaseConfig() {
		// Copies the stored verification values and device secret into config, so the next connect
		// builds its auth fields from them.
		final String verityCapabilities = ElvavoDatabase.VerifySettings.verityCapabilities.value();
		final String verifyCapSig = ElvavoDatabase.VerifySettings.verifyCapSig.value();
		final String verityExpires = ElvavoDatabase.VerifySettings.verityExpires.value();
		final String deviceSecret = ElvavoDatabase.VerifySettings.getDeviceSecret();
		
		config.setVerifyCapabilities(verityCapabilities);
		config.setVerifyCapsig(verifyCapSig);
		config.setVerifyExpires(verityExpires);
		config.setDeviceSecret(deviceSecret);
	}
	
	/**
	 * Goes through getConnection, so it builds a new connection when none is cached.
	 */
	private String getCurrentUser() {
		return getConnection().getUser();
	}
	
	/**
	 * Returns an ElvavoError code. NO_ERROR is returned when another attempt is already running,
	 * when the same user is already authenticated, or when connect returns without an exception.
	 * UNKNOWN means the configuration could not be filled or connect failed for another reason.
	 * NETWORK_NOT_AVAILABLE means connect threw a ConnectionException. The authentication result
	 * is reported separately through WeakAuthListener.
	 */
	private synchronized int connectInternal(final String username, final String carrier, final String password, final String token, final boolean needSaveConfig) {
		Log.d(tag, "Username:"+username);
		Log.d(tag, "Carrier:"+carrier);
		// This flag keeps attempts from overlapping. Every early return below resets it, or all
		// later connects would be refused.
		if (!connecting.compareAndSet(false, true)) {
			Log.e(tag, "Channel is connecting...DONT start another connecting now!");
			return ElvavoError.NO_ERROR.code();
		}
		String currentUser = getCurrentUser();
		Log.d(tag, "currentUser:"+currentUser);
		// A matching user and carrier, compared ignoring case, keeps the session. For example, a
		// current user "Bob@host/res" with login "bob" and "HOST" returns NO_ERROR at once. A
		// different user forces a disconnect first.
		if (isConnected() && currentUser != null) {
			String currentName = StringUtils.parseName(currentUser);
			String currentCarrier = StringUtils.parseServer(currentUser);
			if (username.equalsIgnoreCase(currentName) && carrier.equalsIgnoreCase(currentCarrier)) { 
				Log.i(tag, "Already authenticated with user:"+currentUser);
				connecting.set(false);
				return ElvavoError.NO_ERROR.code();
			} else {
				Log.i(tag, "Channel is disconnection because of connect with another user");
				disconnect();
			}
		}
		// Saving the credentials lets startConnecting repeat this login later from config alone.
		if (needSaveConfig) {
			config.setUserName(username);
			config.setCarrier(carrier);
			config.setUserPassword(password);
			config.setUserToken(token);
		}
		// Fetched after the possible disconnect, so a dropped connection is rebuilt here from
		// config's current server.
		ElvavoXMPPTCPConnection connection = getConnection();
		ElvavoConnectionConfiguration configuration = connection.getElvavoConfiguration();
		try {
			configuration.setCredentials(username, password, config.getResource());
			configuration.setUserToken(token);
			configuration.setCarrier(carrier);
			configuration.setConnectTimeout(config.getConnectionTimeout());
			
			// Authentication token and verification parameters
			String jid = username + "@" + carrier + "/" + config.getResource();
			configuration.setAuthToken(config.buildAuthToken(jid));
			configuration.setVerifyCapabilities(config.getVerifyCapabilities());
			configuration.setVerifyExpires(config.getVerifyExpires());
			configuration.setVerifyCapsig(config.getVerifyCapsig());
			configuration.setVerifyNonce(config.getVerifyNonce());
		} catch (Exception e) {
			Log.e(tag, "Failed to set configuration", e);
			connecting.set(false);
			return ElvavoError.UNKNOWN.code();
		}
		
		int result = ElvavoError.NO_ERROR.code();
		try {
			Log.d(tag, "ChannelConfiguration:"+config.toJson());
			Log.d(tag, "Connecting by thread:"+Thread.currentThread().getName()+" at:"+System.currentTimeMillis());
			connection.connect();
		} catch (Exception e) {
			// A ConnectionException lists each host address tried with its own cause, and each one
			// is logged by index.
			if (e instanceof SmackException.ConnectionException) {
				List<HostAddress> exceptions = ((SmackException.ConnectionException) e).getFailedAddresses();
				for (int i = 0; i < exceptions.size(); i++) {
					Log.e(tag, "ElvavoConnect Error on connect, host " + i + " failed because:", exceptions.get(i).getException());
				}
				result = ElvavoError.NETWORK_NOT_AVAILABLE.code();
			} else {
				Log.e(tag, "ElvavoConnect Error on connect", e);
				result = ElvavoError.UNKNOWN.code();
			}
			onConnectionFailed(e);
		} 
		return result;
	}
	
	/**
	 * Runs after SSO authentication succeeds. A non-null token replaces the stored user token, and
	 * every callback then gets the logged-in user and the parsed server date.
	 */
	private void onChannelCreated(String token, String dateString) {
		Log.i(tag, "Channel Created!!!");
		connecting.set(false);
		if(token != null) {
			config.setUserToken(token);
		}
		String userName = getConnection().getUser();
		Date date = ElvavoStringUtils.parseIsoDate(dateString);
		for(ChannelCallback callback : getEventListeners()) {
			callback.onChannelAuthenticated(this, userName, date);	
		}
	}
	
	/* =============== Public Methods ================ */
	
	public int login(@Nonnull final String username, @Nullable final String carrier, @Nullable final String password, @Nullable final String token) {
		// Returns UNKNOWN_USER without any network activity when carrier, password or token is
		// null. Otherwise the credentials are saved to config before connecting.
		if (null == carrier || null == password || null == token) {
			return ElvavoError.UNKNOWN_USER.code();
		}
		return connectInternal(username, carrier, password, token, true);
	}
	
	/**
	 * Fired once the transport connects, before any authentication. Callbacks also get
	 * onChannelConnected from connectionCreated.
	 */
	@Override
	public void connected(XMPPConnection connection) {
		Log.d(tag, "<ConnectionListener> connected");	
		for(ChannelCallback callback : getEventListeners()) {
			callback.onChannelConnected(this);
		}
	}

	/**
	 * Resets the offline message counter and clears the message cache on each authentication, so
	 * state from an earlier session does not carry over.
	 */
	@Override
	public void authenticated(XMPPConnection connection) {
		Log.d(tag, "<ConnectionListener> authenticated");
		messageHandler.resetOfflineMessageCounter();
		messageHandler.clearCache();
	}
	
	@Override
	@Nonnull
	public ServerConfig getConfig() {
		return config;
	}
	
	/**
	 * Builds the connection lazily under the monitor, with VerifiedAuthProvider when config
	 * reports verified. It then attaches the weak auth listener, the presence flag store, this
	 * channel as connection listener, and all packet listeners. As a result, isConnected,
	 * isConnected2 and getCurrentUser called after a close build a fresh, unconnected connection
	 * instead of finding none.
	 */
	@Override
	protected synchronized ElvavoXMPPTCPConnection getConnection() {
		if(null == connection) {
			final boolean verified = config.isVerified();
			ElvavoConnectionConfiguration configuration = createConfiguration2();
			if(verified) {
				connection = new ElvavoXMPPTCPConnection(configuration, VerifiedAuthProvider.getInstance());
			} else {
				connection = new ElvavoXMPPTCPConnection(configuration);
			}
			connection.addAuthenticationListener(new WeakAuthListener(this));
			connection.setPresenceFlagStore(new ConnectionFlagStore());
			connection.addConnectionListener(this);
			registerListeners();
		}
		return connection;
	}
	
	/**
	 * True only when the transport is connected and the connection has also authenticated.
	 */
	@Override
	public boolean isConnected() {
		final ElvavoXMPPTCPConnection connection = getConnection();
		return isConnected2() && connection.isAuthenticated();
	}
	
	@Override
	public boolean isSessionActive() {
		// Beyond being connected and authenticated, this also needs a user address whose name part
		// parses to a non-null value.
		if (!isConnected()) {
			return false;
		}
		final String currentUser = getCurrentUser();
		return currentUser != null && StringUtils.parseName(currentUser) != null;
	}
	
	@Override
	protected ExecutorService getExecutor() {
		// Creates the executor on first use. It has one worker thread, so submitted tasks run in
		// order on a thread named for the channel.
		if (null == executor) {
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					thread.setName("Elvavo Channel Executor");
					return thread;
				}
			});
		}
		return executor;
	}
	
	@Override
	public int sendInitialPacket() {
		// Resets the offline counter before the parent class sends the initial packet.
		messageHandler.resetOfflineMessageCounter();
		return super.sendInitialPacket();
	}
	
	/* ================== Public Methods ==================== */
	
	public void startConnecting() {
		// Reloads verification data first. It then only logs and returns when the carrier,
		// resource or username is missing. Otherwise it logs in with the stored credentials, and
		// the result code from login is not used here.
		loadDatabaseConfig();
		
		final String configStr = config.toJson();
		if (configStr != null) {
			Log.d(tag, "ChannelConfiguration:"+configStr);
		}
		if (config.getCarrier() == null) {
			Log.e(tag, "CANNOT START CONNECTING, carrier is null!");
			return;
		}
		if (config.getResource() == null) {
			Log.e(tag, "CANNOT START CONNECTION, resource is null!");
			return;
		}
		final String userName = config.getUserName();
		if (TextUtils.isEmpty(userName)) {
			Log.e(tag, "CANNOT START USER CONNECTION with username empty");
			return;
		}
		
		login(userName,
			  config.getCarrier(),
			  config.getUserPassword(),
			  config.getUserToken());
	}
	
	public void disconnect() {
		// lastOnlineState is reset even when no connection is cached.
		lastOnlineState = null;
		final ElvavoXMPPTCPConnection connection;
		// The reference is read under the monitor, but the disconnect runs outside it, so a slow
		// disconnect does not hold the monitor that getConnection needs.
		synchronized (this) {
			connection = this.connection;
		}
		if (connection != null) {
			Log.d(tag, "ElvavoChannel:"+this+" will disconnect connection");
			try {
				if (connection.isConnected()) {
					connection.disconnect();
				}	
			} catch (Exception e) {
				Log.e(tag, "Error on disconnecting XMPP", e);
			}
			// Cleared even if disconnecting threw, so the next use always builds a new connection.
			clearConnection();
		}
	}
	
	/**
	 * Unregisters from creation events first, so shutting down produces no further
	 * connectionCreated calls, then disconnects and resets the parent's state.
	 */
	public void shutdown() {
		XMPPConnection.removeConnectionCreationListener(this);
		disconnect();
		reset();
	}
	
	/**
	 * Checks only the transport, not authentication, and like isConnected it builds a connection
	 * when none is cached.
	 */
	public boolean isConnected2() {
		final ElvavoXMPPTCPConnection connection = getConnection();
		return (connection != null) && connection.isConnected();
	}
	
	/**
	 * On a clean close the connection is dropped and config.resetServer2 runs before the listeners
	 * hear about it.
	 */
	@Override
	public void connectionClosed() {
		Log.d(tag, "<ConnectionListener> connectionClosed");
		clearConnection();
		getConfig().resetServer2();
		for(ConnectionListener listener : getConnectionListeners()){
			listener.onConnectionClosed();
		}
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(tag, "<ConnectionListener> reconnectionSuccessful");
		for(ConnectionListener listener : getConnectionListeners()){
			listener.onReconnected();
		}
	}

	/**
	 * Smack calls this for every XMPPConnection created while this listener is registered, not
	 * only this channel's, and each one triggers onChannelConnected.
	 */
	@Override
	public void connectionCreated(XMPPConnection connection) {
		Log.d(tag, "<ConnectionListener> connectionCreated");
		for(ChannelCallback callback : getEventListeners()) {
			callback.onChannelConnected(this);
		}
	}

	/**
	 * Same cleanup as a clean close, but listeners receive the error instead.
	 */
	@Override
	public void connectionClosedOnError(Exception e) {
		Log.d(tag, "<ConnectionListener> connectionClosedOnError");	
		clearConnection();
		getConfig().resetServer2();

		for(ConnectionListener listener : getConnectionListeners()){
			listener.onConnectionError(e);
		}
	}
	
	@Override
	public void reconnectingIn(int seconds) {
		Log.d(tag, "<ConnectionListener> reconnectingIn " + seconds);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d(tag, "<ConnectionListener> reconnectionFailed");
	}

	/* ================= Utility Classes =================== */
	
	/**
	 * Custom Authentication Listener. 
	 * Use weak reference so that the object can be released. 
	 */
	private static class WeakAuthListener implements ElvavoXMPPTCPConnection.ElvavoXMPPTCPConnectionListener {

		/**
		 * A raw WeakReference, which is why get() results are cast. Once it is cleared, events are
		 * only logged.
		 */
		private final WeakReference channelRef;

		WeakAuthListener(XmppChannel channel) {
			this.channelRef = new WeakReference(channel);
		}
		
		@Override
		public void onSSOAuthenticated(ElvavoXMPPTCPConnection connection, String ssoToken, String isoDate) {
			Log.d(tag, "<ElvavoXMPPTCPConnectionListener> onSSOAuthenticated time: " + isoDate);
			
			Date server_date = ElvavoStringUtils.parseIsoDate(isoDate);
			if (server_date != null) {
				ClockOffset.getInstance().setTime(server_date.getTime());
			}
			XmppChannel channel = (XmppChannel) this.channelRef.get();
			if (channel == null) {
				Log.v(tag, "The connection was released.");
			} else {
				channel.onChannelCreated(ssoToken, isoDate);
			}
		}

		@Override
		public void onAuthenticationFailed(ElvavoXMPPTCPConnection connection, Exception ex) {
			Log.w(tag, "<ElvavoXMPPTCPConnectionListener> onAuthenticationFailed", ex);
			
			XmppChannel channel = (XmppChannel) this.channelRef.get();
			if (channel == null) {
				Log.v(tag, "The connection was released.");
			} else {
				channel.onConnectionFailed(ex);
			}
		}
	}
	
	/**
	 * Flag holder
	 */
	private static class ConnectionFlagStore implements ElvavoXMPPTCPConnection.PresenceFlagStore {
		@Override
		public boolean isUserAvailable() {
			return ElvavoDatabase.PresenceSettings.presenceUserAvailable.booleanValue(false);
		}
		@Override
		public void setUserAvailable(boolean value) {
			ElvavoDatabase.PresenceSettings.presenceUserAvailable.set(value);
		}
	}	
}
