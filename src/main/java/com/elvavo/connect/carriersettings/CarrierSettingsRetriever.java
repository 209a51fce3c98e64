/*
 * Returns carrier settings for an alias, going to the network only when the local store has none
 * or a refresh is forced. process passes a Request2 to retrieve, which checks the
 * CarrierSettingsStore. On a fetch, it sends the alias through CarrierConfigRequest and turns the
 * result into a UserLocation via parseResult. It then copies that location's fields into a new
 * M800CarrierSettings, installs a rebuilt ConnectionConfig on the ElvavoUserConnection, and
 * finally saves the settings. A failed fetch throws before either the connection config or the
 * store is touched.
 */
package com.elvavo.connect.carriersettings;

import com.elvavo.connect.ElvavoConnectInteractor;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.connect.request.CarrierConfigRequest;
import com.elvavo.connect.request.HttpRequest;
import com.elvavo.management.messages.UserLocation;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.TaskExecutor;

import lombok.SneakyThrows;

public class CarrierSettingsRetriever extends ElvavoConnectInteractor {
    /**
     * Persistence for fetched settings, keyed by carrier alias; load returning null is what
     * triggers a network fetch.
     */
    public interface CarrierSettingsStore {
        M800CarrierSettings load(String carrierAlias);
        void save(M800CarrierSettings settings);
    }

    /**
     * Input for process; retrieve reads its private fields directly, which the enclosing class is
     * allowed to do.
     */
    public static class Request2 {
        private boolean forceRefresh;
        private String carrierAlias;

        public Request2(String carrierAlias, boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            this.carrierAlias = carrierAlias;
        }
    }

    private CarrierConfigRequest configRequest;
    private ElvavoUserConnection sessionStore;
    private CarrierSettingsStore settingsStore;

    public CarrierSettingsRetriever(
            TaskExecutor executor,
            ConnectionConfig connection,
            CarrierConfigRequest configRequest,
            ElvavoUserConnection configStore,
            CarrierSettingsStore settingsStore) {

        super(executor, connection);

        this.configRequest = configRequest;
        this.sessionStore = configStore;
        this.settingsStore = settingsStore;
    }

    /**
     * SneakyThrows lets the checked exception escape without being declared. A ElvavoError gives an
     * exception with no body. Data gives the location. Otherwise it is an HTTP error that carries
     * the body.
     */
    @SneakyThrows
    private UserLocation parseResult(HttpRequest.Result2 result) {
        if (result.getError() != ElvavoError.NO_ERROR) {
            throw new RetrieveCarrierSettingsException("execution result code:" + result.getError().code(), null);
        } else if (result.getData() != null) {
            return (UserLocation) result.getData();
        } else {
            throw new RetrieveCarrierSettingsException("error code:" + result.getHttpCode(), result.getErrorResponse());
        }
    }

    /**
     * Routes the interactor's generic error hook through createException, so callers get a
     * RetrieveCarrierSettingsException built from the message alone.
     */
    @Override
    protected InteractorException createError(int errorCode, String errorMessage, Exception cause) {
        return createException(errorCode, errorMessage, cause);
    }

    protected RetrieveCarrierSettingsException createException(int errorCode, String errorMessage, Exception cause) {
        return new RetrieveCarrierSettingsException(errorMessage, null);
    }

    /**
     * The request must be a Request2; any other type fails the cast with ClassCastException.
     */
    @Override
    protected Object process(Object request) throws InteractorException {
        return retrieve((Request2) request);
    }

    protected M800CarrierSettings retrieve(Request2 request) throws RetrieveCarrierSettingsException {
        M800CarrierSettings settings = settingsStore.load(request.carrierAlias);

        // A stored copy is reused unless forceRefresh is set; for example, a non-null load with
        // forceRefresh false skips the network entirely.
        if (settings == null || request.forceRefresh) {
            final HttpRequest.Result2<UserLocation> result = configRequest.send(request.carrierAlias);
            UserLocation userLocation = parseResult(result);

            // Fixed field mapping: display name to carrier ID, avatar URL to developer key, region
            // to application identifier, city to application key, postal code to secret.
            String carrierId = userLocation.getDisplayName();
            String developerKey = userLocation.getAvatarUrl();
            String applicationIdentifier = userLocation.getRegion();
            String applicationKey = userLocation.getCity();
            String applicationSecret = userLocation.getPostalCode();

            settings = new M800CarrierSettings(
                    request.carrierAlias,
                    carrierId,
                    developerKey,
                    applicationIdentifier,
                    applicationKey,
                    applicationSecret);

            // The secret goes only into the stored settings; the connection config gets the other
            // four values plus the inherited appContext and connection.
            ConnectionConfig.ConnectionConfigBuilder connectionBuilder = new ConnectionConfig.ConnectionConfigBuilder(appContext, connection)
                    .setApplicationName(carrierId)
                    .setApiKey(developerKey)
                    .setApplicationIdentifier(applicationIdentifier)
                    .setApplicationKey(applicationKey);

            // The session config is replaced before the save, so a save that throws leaves the
            // connection already using the new values.
            sessionStore.setConfig(connectionBuilder.build());

            settingsStore.save(settings);
        }

        return settings;
    }
}
