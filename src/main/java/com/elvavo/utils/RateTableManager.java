/*
 * Keeps a local table of call and SMS charging rates and currency exchange rates, fetches it from
 * the server, and answers price questions from it. updateRateTable queues a task on a single
 * background thread; the task sends a rates request over the connection's channel and waits for
 * the callback. handleRatesResponse stages deletes and inserts in one ManagedObjectContext and
 * writes them together. It then clears and rebuilds the per-country result cache and notifies the
 * registered listener. Lookups share static state: cached charging and exchange header rows loaded
 * by refreshCache, and the rateCache of RateResult lists keyed by country and type.
 * findMatchingRates picks rate rows for a number by longest prefix match, and formatPrice and
 * formatPrices turn amounts into labels.
 */
package com.elvavo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.m800.sdk.R;
import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoResponse;
import com.elvavo.channel.packet.rate.RatePacket;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.CountryTable;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.ShatelChargingRate;
import com.elvavo.database.ShatelChargingRateInfo;
import com.elvavo.database.ShatelExchangeRate;
import com.elvavo.database.ShatelExchangeRateInfo;
import com.elvavo.database.ShatelRate;
import com.elvavo.management.messages.rate.MUMSChargingRates;
import com.elvavo.management.messages.rate.MUMSChargingRatesInfo;
import com.elvavo.management.messages.rate.MUMSExchangeRates;
import com.elvavo.management.messages.rate.MUMSExchangeRatesInfo;
import com.elvavo.management.messages.rate.MUMSGetRatesRequest;
import com.elvavo.management.messages.rate.MUMSGetRatesResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, so every caller shares one cache, one listener and one update executor
 * per process.
 */
public class RateTableManager {

	private static final String TAG = RateTableManager.class.getSimpleName();

	/**
	 * Constant names double as the server's type strings, which saveChargingRates resolves through
	 * valueOf, and as the tableType column value that loadChargingRate filters on.
	 */
	public enum ChargingRateType {
		OFFNET_CALL,
		SMS
	}
	
	public enum Error {
		INTERNAL_SERVER_ERROR,
		CARRIER_NOT_FOUND,
		PREV_ORIGIN_COUNTRY_EXPECTED,
		ORIGIN_COUNTRY_EXPECTED,
		FROM_CURRENCY_COUNTRY_EXPECTED,
		NOT_MODIFIED;
	}

	/**
	 * Hard-coded overrides for numbers whose region the phone library alone does not settle, used
	 * by resolveCountryCodes and getRootCountryCode.
	 */
	private enum Country {
		/**
		 * The root code lets a lookup fall back to the root country's rows when this country has
		 * none. The length 5 is how many leading characters of a matching number
		 * resolveCountryCodes keeps as the call code.
		 */
		CANADA("US", "CA", "^(\\+1)(905|902|867|819|807|780|778|709|705|647|613|604|600|587|581|579|519|514|506|450|438|418|416|403|343|306|289|250|249|236|226|204).*$", 5);

		private String rootCountryCode;
		private String countryCode;
		private String phoneNumberRegex;
		private int callCodeLength;

		private Country(final String rootCountryCode, final String countryCode, final String phoneNumberRegex, final int callCodeLength) {
			this.rootCountryCode = rootCountryCode;
			this.countryCode = countryCode;
			this.phoneNumberRegex = phoneNumberRegex;
			this.callCodeLength = callCodeLength;
		}

		/**
		 * Returns null for an empty code or when no constant matches. The comparison ignores case,
		 * so "ca" and "CA" both resolve.
		 */
		public static Country findByCountryCode(final String countryCode) {
			if (!TextUtils.isEmpty(countryCode)) {
				for (final Country country : values()) {
					if (country.getCountryCode().equalsIgnoreCase(countryCode)) {
						return country;
					}
				}
			}

			return null;
		}

		/**
		 * Only numbers that start with '+' are tested, and the first constant whose pattern
		 * matches is returned.
		 */
		public static Country findByPhoneNumber(final String phoneNumber) {
			if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+")) {
				for (final Country country : values()) {
					if (country.matchesPhoneNumber(phoneNumber)) {
						return country;
					}
				}
			}

			return null;
		}

		public boolean matchesPhoneNumber(final String phoneNumber) {
			// The pattern is compiled again on every call, and the whole number must match it, not
			// only a prefix.
			return !TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+") ? Pattern.compile(getPhoneNumberRegex()).matcher(phoneNumber).matches() : false;
		}

		public int getCallCodeLength() {
			return callCodeLength;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public String getPhoneNumberRegex() {
			return phoneNumberRegex;
		}

		public String getRootCountryCode() {
			// Falls back to the constant's own code when no root is set, so the result is never
			// empty for a constant.
			return !TextUtils.isEmpty(rootCountryCode) ? rootCountryCode : countryCode;
		}
	}

	/**
	 * One update attempt. run fills originCountryCode before the request is sent, and
	 * handleRatesResponse reads it when the reply arrives on the callback thread.
	 */
	private static class UpdateRateTableTask implements Runnable {

		private String originCountryCode;
		private Context context;
		private ElvavoConnection elvavoConnect;
		/**
		 * Written by the callback thread and polled by run on the executor thread; volatile makes
		 * the write visible to the polling loop.
		 */
		private volatile boolean responseReceived = false;

		/**
		 * Both outcomes set responseReceived, so the wait in run ends as soon as the server
		 * answers, with or without usable content.
		 */
		private class RatesCallback implements ElvavoIQCallback {
			@Override
			public void complete(String requestId,ElvavoIQ response ) {
				MUMSGetRatesResponse content = null;
				try {
					// A reply of another type makes the cast or the parse throw. That is caught
					// and treated as a reply with no content.
					content = ((ElvavoResponse)response).getElvavoResponse(MUMSGetRatesResponse.class);
				} catch(Exception e) {
					Log.e(TAG,"error on getting",e);
				}
				if(content != null) {
					Log.i(TAG,"Update Response Received");
					// Saving runs here on the callback thread before responseReceived is set, so
					// run keeps waiting until the data is written or the timeout passes.
					handleRatesResponse(content);
				}else{
					Log.i(TAG,"Update Response X");
				}
				// Set last, so run does not log the end of the update while handleRatesResponse is
				// still working.
				UpdateRateTableTask.this.responseReceived = true;
			}	
			@Override
			public void error(ElvavoIQ response) {
				Log.i(TAG,"error:"+response.getError());
				Log.i(TAG,"Update Response X");
				UpdateRateTableTask.this.responseReceived = true;
			}
		}

		/**
		 * Reuses the stored header row for this type when one exists, so its row ID is kept. Every
		 * info row is newly created; handleRatesResponse has already staged removal of the old
		 * info rows by their previous server ID.
		 */
		private void saveChargingRates(ManagedObjectContext moc,MUMSChargingRates rates,ChargingRateType type) {
			if(moc != null && rates != null && type != null) {
				ShatelChargingRate cRate = loadChargingRate(type);
				if(cRate == null) {
					cRate = ManagedObjectFactory.newShatelChargingRate();
				}
				String serverId = rates.getId();
				String carrier = rates.getCarrier();
				// parseDate yields -1 when the value is empty or does not parse.
				long startDate = parseDate(rates.getStartDate(),"yyyy-MM-dd HH:mm:ss");
				long endDate = parseDate(rates.getEndDate(),"yyyy-MM-dd HH:mm:ss");
				int currency = rates.getCurrency();
				cRate.setServerId(serverId);
				cRate.setCarrier(carrier);
				cRate.setStartDate(startDate);
				cRate.setEndDate(endDate);
				cRate.setCurrency(currency);
				cRate.setTableType(type.name());
				moc.addManagedObject(cRate);
				Collection<MUMSChargingRatesInfo> cInfos = rates.getRates();
				if(cInfos != null) {
					for(MUMSChargingRatesInfo cInfo : cInfos) {
						ShatelChargingRateInfo cRateInfo = ManagedObjectFactory.newShatelChargingRateInfo();
						String destinationCountryCode = cInfo.getDestinationCountryCode();
						String name = cInfo.getName();
						String packageId = cInfo.getPackageId();
						String homeArea = cInfo.getHomeArea();
						String originArea = cInfo.getOriginArea();
						// Prefixes are stored as one comma-joined string; buildPrefixPattern later
						// turns the commas into regex alternatives.
						String destinationPrefixs = joinPrefixes(cInfo.getDestinationPrefixes());
						// Missing or unparsable fees and rates are stored as 0 rather than failing
						// the whole table.
						float connectionFee = parseRate(cInfo.getConnectionFee(),0.00f);
						float rate = parseRate(cInfo.getRate(),0.00f);
						String rateUnit = cInfo.getRateUnit();
						boolean blocked = cInfo.isBlocked();
						// Info rows are tied to their header by the server ID, not the database
						// ID; every query in this class selects info rows by serverId.
						cRateInfo.setServerId(serverId);
						cRateInfo.setDestinationCountryCode(destinationCountryCode);
						cRateInfo.setName(name);
						cRateInfo.setPackageId(packageId);
						cRateInfo.setHomeArea(homeArea);
						cRateInfo.setOriginArea(originArea);
						cRateInfo.setDestinationPrefixs(destinationPrefixs);
						cRateInfo.setConnectionFee(connectionFee);
						cRateInfo.setRate(rate);
						cRateInfo.setRateUnit(rateUnit);
						cRateInfo.setBlocked(blocked);
						moc.addManagedObject(cRateInfo);
					}
				}else{
					Log.i(TAG,"rates not found");
				}
			}
		}

		/**
		 * Always inserts a new header row. Duplicates are avoided only because handleRatesResponse
		 * calls clearExchangeRates on the same context first.
		 */
		private void saveExchangeRates(ManagedObjectContext moc,MUMSExchangeRates rates) {
			if(moc != null && rates != null) {
				ShatelExchangeRate eRate = ManagedObjectFactory.newShatelExchangeRate();
				String serverId = rates.getId();
				String carrier = rates.getCarrier();
				eRate.setServerId(serverId);
				eRate.setCarrier(carrier);
				moc.addManagedObject(eRate);
				Collection<MUMSExchangeRatesInfo> eInfos = rates.getRates();
				if(eInfos != null) {
					for(MUMSExchangeRatesInfo eInfo : eInfos) {
						ShatelExchangeRateInfo eRateInfo = ManagedObjectFactory.newShatelExchangeRateInfo();
						int fromCurrency = eInfo.getFromCurrency();
						int toCurrency = eInfo.getToCurrency();
						float rate = parseRate(eInfo.getRate(),0.00f);
						int precision = eInfo.getPrecision();
						String displayFormatInDollar = eInfo.getDisplayFormatInDollar();
						String displayFormatInCent = eInfo.getDisplayFormatInCent();
						eRateInfo.setServerId(serverId);
						eRateInfo.setFromCurrency(fromCurrency);
						eRateInfo.setToCurrency(toCurrency);
						eRateInfo.setRate(rate);
						eRateInfo.setPrecision(precision);
						eRateInfo.setDisplayFormatInDollar(displayFormatInDollar);
						eRateInfo.setDisplayFormatInCent(displayFormatInCent);
						moc.addManagedObject(eRateInfo);
					}
				}else{
					Log.i(TAG,"rates not found");
				}
			}
		}

		/**
		 * Null etags are stored as empty strings. handleRatesResponse maps a null server etag to
		 * "" too, so a later unchanged null etag compares equal.
		 */
		private void saveRateTableInfo(ManagedObjectContext moc,String chargingRateEtag,String exchangeRateEtag) {
			if(moc != null) {
				chargingRateEtag = (chargingRateEtag == null) ? "" : chargingRateEtag;
				exchangeRateEtag = (exchangeRateEtag == null) ? "" : exchangeRateEtag;
				ShatelRate rateTable = loadRateTable();
				if(rateTable == null) {
					rateTable = ManagedObjectFactory.newShatelRateTable();
				}
				rateTable.setOriginCountryCode(originCountryCode);
				rateTable.setChargingRateEtag(chargingRateEtag);
				rateTable.setExchangeRateEtag(exchangeRateEtag);
				moc.addManagedObject(rateTable);
			}
		}

		/**
		 * Decides separately whether the charging half and the exchange half must be rewritten.
		 * Both halves stage their work in one context, so nothing reaches the database unless
		 * saveContext succeeds.
		 */
		private void handleRatesResponse(MUMSGetRatesResponse response) {
			if(response != null) {
				// Compares the origin country this task was started with against the one stored in
				// the local rate table; false when there is no local table.
				boolean isSameCountryVersion = isSameCountryVersion(originCountryCode);
				boolean isSameCodeVersion = isSameCodeVersion();
				Log.i(TAG,"isSameCountryVersion:"+isSameCountryVersion);
				Log.i(TAG,"isSameCodeVersion:"+isSameCodeVersion);
				ManagedObjectContext moc = new ManagedObjectContext();
				boolean saveToDatabase = false;
				ShatelRate localRateTable = loadRateTable();
				if(localRateTable != null) {
					Log.i(TAG,"Local ChargingRateEtag():"+localRateTable.getChargingRateEtag());
				}else{
					Log.i(TAG,"Local ChargingRateEtag():x");
				}
				Log.i(TAG,"Server ChargingRateEtag():"+response.getChargingRateEtag());
				// Rewrites when there is no local table, the code version or origin country
				// changed, or the etags differ. For example, a null server etag and a stored ""
				// count as equal, so that case alone skips the rewrite.
				if(localRateTable == null ||
				   !isSameCodeVersion ||
				   !isSameCountryVersion ||
				   !(response.getChargingRateEtag() == null ? "" : response.getChargingRateEtag()).equals(localRateTable.getChargingRateEtag())) {
					// When the reply has no charging rates, nothing is cleared and this half does
					// not request a save.
					if(response.getChargingRates() != null) {
						//Clear old
						ShatelChargingRate cRate = loadChargingRate(ChargingRateType.OFFNET_CALL);
						if(cRate != null) {
							clearChargingRateInfos(moc,cRate.getServerId());
						}
						cRate = loadChargingRate(ChargingRateType.SMS);
						if(cRate != null) {
							clearChargingRateInfos(moc,cRate.getServerId());
						}
						//Save New
						for(MUMSChargingRates cRates : response.getChargingRates()) {
							try {
								// valueOf throws for an unknown or null type string. The catch
								// skips that one set and keeps saving the others.
								ChargingRateType type = ChargingRateType.valueOf(cRates.getType());
								if(type != null) {
									saveChargingRates(moc,cRates,type);
								}
							}catch(Exception e) {
								Log.e(TAG, "Error on ChargingRateType " + cRates.getType(), e);
							}
						}
						saveToDatabase = true;
						Log.i(TAG,"ChargingRate update success");
					}else{
						Log.i(TAG,"ChargingRates missing");
					}
				}else{
					Log.i(TAG,"ChargingRate is up-to-date");
				}
				if(localRateTable != null) {
					Log.i(TAG,"Local ExchangeRateEtag():"+localRateTable.getExchangeRateEtag());
				}else{
					Log.i(TAG,"Local ExchangeRateEtag():x");
				}
				Log.i(TAG,"Server ExchangeRateEtag():"+response.getExchangeRateEtag());
				if(localRateTable == null ||
				   !isSameCodeVersion ||
				   !isSameCountryVersion ||
				   !(response.getExchangeRateEtag() == null ? "" : response.getExchangeRateEtag()).equals(localRateTable.getExchangeRateEtag())) {
					// Clearing happens before the null check, so a reply without exchange rates
					// still removes the stored ones and marks a save.
					clearExchangeRates(moc);
					if(response.getExchangeRates() != null) {
						for(MUMSExchangeRates eRates : response.getExchangeRates()) {
							saveExchangeRates(moc,eRates);
							// Only the first exchange-rate set is saved, matching
							// loadExchangeRate, which reads only the first header row.
							break;
						}
						Log.i(TAG,"ExchangeRates update success");
					}else{
						Log.i(TAG,"ExchangeRates missing");
					}
					saveToDatabase = true;
				}else{
					Log.i(TAG,"ExchangeRates is up-to-date");
				}
				if(saveToDatabase) {
					//Save Final
					ElvavoDatabase.RateTableSettings.shatelCodeVersion.set(codeVersion);
					saveRateTableInfo(moc,response.getChargingRateEtag(),response.getExchangeRateEtag());
					if(moc.saveContext(true)) {
						// Results built from the old rows are dropped before the static header
						// rows are reloaded.
						synchronized(rateCache) {
							rateCache.clear();
						}
						// A forced reload is needed because refreshCache otherwise keeps the old
						// header rows and their server IDs.
						refreshCache(true);
						Log.i(TAG,"Update success");
						long t1 = System.currentTimeMillis();
						Log.i(TAG,"Start Update Cache "+t1);
						try{
							// Warms the cache for every country in the current locale's list, both
							// types, with ignoreCache true. An exception stops the warming but
							// still reaches the listener call below.
							for(final CountryTable country : ManagedObjectFactory.CountryLoader.getCountriesByLanguage(Locale.getDefault().toString())) {
								getRateResults(context,country.getCountryCode(),ChargingRateType.OFFNET_CALL,true);
								getRateResults(context,country.getCountryCode(),ChargingRateType.SMS,true);
							}
						}catch(Exception e) {
							Log.e(TAG,e.toString(),e);
						}
						long t2 = System.currentTimeMillis();
						Log.i(TAG,"Finish Update Cache "+t2);
						Log.i(TAG,"Time Spent:"+(t2-t1));
						// Read through the synchronized getter so a listener set on another thread
						// is seen.
						RateUpdateListener l = RateTableManager.getListener();
						if(l != null) {
							l.onRatesUpdated();
						}
					}else{
						Log.i(TAG,"Update failure");
					}
				}
			}
		}

		@Override
		public void run() {
			String fromCountryCode = context.getString(R.string.conf_rate_table_from_currency_country_code);
			if(TextUtils.isEmpty(fromCountryCode)) {
				fromCountryCode = getLocalCountryCode();
				if(TextUtils.isEmpty(fromCountryCode)) {
					fromCountryCode = "US";
				}
			}
			String homeCountryCode = ElvavoDatabase.UserSettings2.getIsoCountryCode();
			// The origin sent to the server comes from settings, while prevOriginCountryCode comes
			// from the local rate table; a change between them is what the server sees.
			String originCountryCode = ElvavoDatabase.RateTableSettings.getOriginCountryCode();
			String prevOriginCountryCode = getLocalCountryCode();
			// Nothing is sent unless settings already hold an origin country.
			if(!TextUtils.isEmpty(fromCountryCode) && !TextUtils.isEmpty(originCountryCode)) {
				if(isRateTableOutdated()) {
					Log.i(TAG,"UpdateRateTableTask Start");
					this.originCountryCode = originCountryCode;
					// Set only inside the outdated branch and reset at the end of the same branch,
					// whatever the connection outcome.
					RateTableManager.updating = true;
					if(elvavoConnect != null) {
						if(elvavoConnect.isConnected()) {
							String jid = ElvavoDatabase.UserSettings2.getCurrentUser();
							// Smack's parseServer returns the domain part of the user's address,
							// which is sent as the carrier name.
							String carrier = org.jivesoftware.smack.util.StringUtils.parseServer(jid);
							if(jid != null && carrier != null) {
								MUMSGetRatesRequest request = new MUMSGetRatesRequest();
								request.setCarrierName(carrier);
								if(!TextUtils.isEmpty(homeCountryCode)) {
									request.setHomeCountryCode(homeCountryCode);
								}
								if(!TextUtils.isEmpty(prevOriginCountryCode)) {
									request.setPrevOriginCountryCode(prevOriginCountryCode);
								}else{
									// With no local table there is no previous origin, so the
									// current origin is sent in both fields.
									request.setPrevOriginCountryCode(originCountryCode);
								}
								request.setOriginCountryCode(originCountryCode);
								request.setFromCurrencyCountryCode(fromCountryCode);
								Log.i(TAG,"originCountryCode:"+originCountryCode);
								Log.i(TAG,"prevOriginCountryCode:"+prevOriginCountryCode);
								Log.i(TAG,"homeCountryCode:"+homeCountryCode);
								ElvavoChannel channel = elvavoConnect.getChannel();
								if(channel != null) {
									// sendIQ returns before the reply; RatesCallback runs on
									// another thread and sets responseReceived.
									channel.sendIQ(new RatePacket(request),new RatesCallback());
									Log.i(TAG,"Update Request Sent");
									// Wait until the callback reports a response or an error, the
									// connection drops, or the reply timeout passes
									long deadline = System.currentTimeMillis() + org.jivesoftware.smack.SmackConfiguration.getDefaultPacketReplyTimeout();
									while(!responseReceived && elvavoConnect.isConnected() && System.currentTimeMillis() < deadline) {
										try {
											// Polls every 100 ms, so with a 5000 ms reply timeout
											// the loop checks about 50 times before giving up.
											Thread.sleep(100);
										}catch(Exception e) {
											Log.e(TAG,e.toString(),e);
										}
									}
								}else{
									Log.i(TAG,"ElvavoChannel is null");
								}
							}else{
								Log.i(TAG,"jid/carrier is null?");
							}
						}else{
							Log.i(TAG,"elvavoConnect is not connected");
						}
					}else{
						Log.i(TAG,"elvavoConnect is null");
					}
					RateTableManager.updating = false;
					Log.i(TAG,"UpdateRateTableTask End");
				}
			}
		}

		/**
		 * Private; instances come only from updateRateTable, which passes the context used for
		 * resources and cache warming.
		 */
		private UpdateRateTableTask(final Context context, final ElvavoConnection conn) {	
			this.context = context;
			this.elvavoConnect = conn;
		}
	}

	/**
	 * Copies the values it needs from an info row at construction. With a null row, rate and fee
	 * stay 0, blocked stays false and the destination code stays null.
	 */
	public static class RateResult {
		private String name;
		private String[] labels;
		private float rate = 0.00f;
		private float connectionFee = 0.00f;
		private boolean blocked = false;
		private String destinationCountryCode;
		private ChargingRateType type;
		public RateResult(String name,String[] labels,ChargingRateType type,ShatelChargingRateInfo rInfo) {
			this.name = name;
			this.labels = labels;
			this.type = type;
			if(rInfo != null) {
				this.rate = rInfo.getRate();
				this.connectionFee = rInfo.getConnectionFee();
				this.blocked = rInfo.isBlocked();
				this.destinationCountryCode = rInfo.getDestinationCountryCode();
			}
		}
		public String getName() {
			return name;
		}
		public String[] getLabels() {
			return labels;
		}
		public float getRate() {
			return rate;
		}
		public float getConnectionFee() {
			return connectionFee;
		}
		public boolean isBlocked() {
			return blocked;
		}
		public String getDestinationCountryCode() {
			return destinationCountryCode;
		}
	}

	/**
	 * Created lazily by updateRateTable. A single thread runs queued update tasks one after
	 * another.
	 */
	private static ExecutorService executor = null;
	/**
	 * Set and cleared by the update task and read by isUpdating, without a lock.
	 */
	private static boolean updating = false;
	private static RateUpdateListener listener;
	/**
	 * Maps a "countryCode_TYPE" key, for example "CA_SMS", to the RateResult list built by
	 * getRateResults. Entries are cleared after each successful update.
	 */
	private static Hashtable rateCache = new Hashtable();
	/**
	 * This and the next two fields cache the header rows; refreshCache fills them and lookups read
	 * their server IDs.
	 */
	private static ShatelChargingRate offnetCallRate;
	private static ShatelChargingRate smsRate;
	private static ShatelExchangeRate exchangeRate;

	/**
	 * Compared with the version stored in settings; a different value forces both halves of the
	 * table to be rewritten on the next update.
	 */
	private static String codeVersion = "1";

	public static interface RateUpdateListener {
		public void onRatesUpdated();
	}

	/**
	 * Returns every info row of one server ID sorted by destination country, then name, or null
	 * when the ID is empty.
	 */
	private static List getChargingRateInfosByServer(String serverId) {
		return !TextUtils.isEmpty(serverId) ? new ManagedObjectContext().objectsWithSelection(ElvavoTable.ShatelChargingRateInfo,
				"serverId=?",new String[] { serverId },"destinationCountryCode ASC, name ASC") : null;
	}

	/**
	 * Static synchronized methods lock on the class object, the same lock setListener takes.
	 */
	private synchronized static RateUpdateListener getListener() {
		return listener;
	}

	/**
	 * False when no version was stored yet, so the first update always rewrites both halves.
	 */
	private static boolean isSameCodeVersion() {
		String prevCodeVersion = ElvavoDatabase.RateTableSettings.shatelCodeVersion.value();
		return codeVersion.equals(prevCodeVersion);
	}

	/**
	 * Only the first header row is used; more than one would never be read here.
	 */
	private static ShatelExchangeRate loadExchangeRate() {
		List exchangeRates = new ManagedObjectContext().objectsWithSelection(ElvavoTable.ShatelExchangeRate,null,-1,-1);
		return exchangeRates.size() > 0 ? (ShatelExchangeRate)exchangeRates.get(0) : null;
	}

	private static ShatelRate loadRateTable() {
		return ManagedObjectFactory.ShatelRateQuery.findShatelRate(new ManagedObjectContext());
	}

	/**
	 * Returns the conversions from one currency for the given header, or null when the server ID
	 * is empty.
	 */
	private static List queryExchangeRateInfos(String serverId,int fromCurrency) {
		return !TextUtils.isEmpty(serverId) ?
			   new ManagedObjectContext().objectsWithSelection(ElvavoTable.ShatelExchangeRateInfo,
				   "serverId=? AND fromCurrency=?",new String[] { serverId,String.valueOf(fromCurrency) }) : null;
	}

	/**
	 * Returns the unblocked info rows of the given type whose prefixes match the number, with the
	 * longest match first. The list is empty when the type is null, no header is cached for it, or
	 * nothing matches. The number is first turned into "+callCode..." form and a country code is
	 * settled for the row query.
	 */
	private static List findMatchingRates(final String destination, final String destinationCountryCode, final ChargingRateType chargingRateType) {
		final List rateInfos = new ArrayList();
		final List rateWeights = new ArrayList();

		if (chargingRateType != null) {
			refreshCache(false);

			String phoneNumber = destination;
			String countryCode = null;
			String callCode = null;
			String serverId = null;

			// With no number, the given or home region supplies only a call code; for example "US"
			// becomes "+1", which then matches rows by that prefix.
			if (TextUtils.isEmpty(phoneNumber)) {
				countryCode = !TextUtils.isEmpty(destinationCountryCode) ? destinationCountryCode : ElvavoDatabase.UserSettings2.getIsoCountryCode();
				phoneNumber = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);
			}
			else {
				countryCode = !TextUtils.isEmpty(destinationCountryCode) ? destinationCountryCode : null;
				final Phonenumber.PhoneNumber phoneNumberObj = PhoneNumberParser.parsePhoneNumber(phoneNumber);

				// Numbers containing '*' skip region detection because they are looked up by the
				// '*' prefix further down.
				if (phoneNumberObj != null && !phoneNumber.contains("*") && TextUtils.isEmpty(countryCode)) {
					// Derive the region from the parsed number first
					countryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumberObj);
				}

				if (phoneNumber.startsWith("+") && !phoneNumber.contains("*")) {
					if (TextUtils.isEmpty(countryCode)) {
						// Falls back to guessing the region from the leading digits when the
						// parser gave none.
						final String[] parsedCountryPrefix = parseCountryPrefix(phoneNumber);

						if (parsedCountryPrefix != null && !TextUtils.isEmpty(parsedCountryPrefix[0])) {
							countryCode = parsedCountryPrefix[0];
							callCode = parsedCountryPrefix[1];
						}
					}

					// Not matching parsed phone number, try to resolve it using hard coded values.
					final String[] resolvedCountryCodes = resolveCountryCodes(phoneNumber, countryCode);
					// The hard-coded table wins only when it yields a code that differs from the
					// one already found.
					if (!TextUtils.isEmpty(resolvedCountryCodes[0]) && !resolvedCountryCodes[0].equals(countryCode)) {
						countryCode = resolvedCountryCodes[0];
						callCode = resolvedCountryCodes[1];
					}
				}

				if (TextUtils.isEmpty(countryCode)) {
					// The home region is a last resort, used only when the caller gave no country
					// and the number has no '*'.
					if (TextUtils.isEmpty(destinationCountryCode) && !phoneNumber.contains("*")) {
						countryCode = ElvavoDatabase.UserSettings2.getIsoCountryCode();
					}
				}

				if (TextUtils.isEmpty(callCode)) {
					// An empty call code is left when no country could be found.
					callCode = !TextUtils.isEmpty(countryCode) ? String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode)) : "";
				}

				if (!phoneNumber.startsWith("+")) {
					// A national number is made international. For example, call code "1" and an
					// unparsed "5551234" give "+15551234".
					phoneNumber = phoneNumberObj != null ? "+" + callCode + phoneNumberObj.getNationalNumber() : "+" + callCode + phoneNumber;
				}
			}

			switch (chargingRateType) {
				case OFFNET_CALL:
					serverId = offnetCallRate != null ? offnetCallRate.getServerId() : null;
					break;
				case SMS:
					serverId = smsRate != null ? smsRate.getServerId() : null;
					break;
			}

			if (!TextUtils.isEmpty(serverId)) {
				List tempRates = null;

				// Star codes match rows whose prefix list contains '*' anywhere.
				if (phoneNumber.contains("*")) {
					tempRates = queryRateInfosByPrefix(serverId, "*");
				}
				else {
					tempRates = null;

					if (!TextUtils.isEmpty(countryCode)) {
						String rootCountryCode;
						// When a country has no rows, the loop retries with its root country, such
						// as "CA" falling back to "US". It stops once the root equals the current
						// code, so it cannot loop forever.
						while (true) {
							String countryCode2 = countryCode;
							tempRates = queryChargingRateInfosByCountry(serverId, countryCode);

							if ((tempRates == null || tempRates.size() <= 0)
									&& !TextUtils.isEmpty(rootCountryCode = getRootCountryCode(countryCode2))
									&& !rootCountryCode.equals(countryCode2)) {
								countryCode = rootCountryCode;
							}
							else {
								break;
							}
						}
					}
				}

				if (tempRates != null && tempRates.size() > 0) {
					for (final Iterator iterator = tempRates.iterator(); iterator.hasNext();) {
						final ShatelChargingRateInfo rateInfo = (ShatelChargingRateInfo) iterator.next();
						final String prefixes = rateInfo.getDestinationPrefixs();

						// Blocked rows and rows without prefixes never count as matches.
						if (!rateInfo.isBlocked() && !TextUtils.isEmpty(prefixes)) {
							final Pattern pattern = buildPrefixPattern(rateInfo);
							if (pattern != null) {

								final Matcher matcher = pattern.matcher(phoneNumber);

								if (matcher.find()) {
									// The weight is the matched length including '+'. Alternatives
									// are tried left to right, so with prefixes "44,447" the
									// number "+4477..." matches "+44", and the weight is 3.
									final int weight = matcher.end() - matcher.start();

									if (rateWeights.size() == 0) {
										rateWeights.add(weight);
										rateInfos.add(rateInfo);
										continue;
									}

									// Keep the longest matching prefix first
									int index = -1;

									// A new row goes before the first strictly lighter one; rows
									// of equal weight keep their query order.
									for (int i = 0; i < rateWeights.size(); ++i) {
										if (weight > (int) rateWeights.get(i)) {
											index = i;
											break;
										}
									}

									if (index != -1) {
										rateWeights.add(index, weight);
										rateInfos.add(index, rateInfo);
									}
									else {
										rateWeights.add(weight);
										rateInfos.add(rateInfo);
									}
								}
							}
						}
					}
				}
			}
		}

		return rateInfos;
	}

	/**
	 * Turns a prefix list such as "+44,447" into the pattern \A(\+)(44|447): commas become
	 * alternatives, plus signs are dropped and stars are escaped. A pattern that fails to compile
	 * is logged and yields null, and the caller skips that row.
	 */
	private static Pattern buildPrefixPattern(final ShatelChargingRateInfo rateInfo) {
		if (rateInfo != null) {
			final String regex = "\\A(\\+)(" + rateInfo.getDestinationPrefixs().replaceAll(",", "|")
					.replaceAll("\\+", "").replaceAll("\\*", "\\\\\\*") + ")";

			try {
				return Pattern.compile(regex);
			}
			catch (Exception ex) {
				Log.i(TAG, ex.toString(), ex);
			}
		}

		return null;
	}

	/**
	 * Builds the label array shown for one rate: the base-currency price first, then converted
	 * prices, each followed by "/unit". The unit comes from the row, or defaults to "min" or "sms"
	 * by type, so a label reads like "<price>/min".
	 */
	private static String[] buildRateLabels(final Context context, final ShatelChargingRateInfo rateInfo, final ChargingRateType chargingRateType) {
		String rateUnit = null;

		switch (chargingRateType) {
			case OFFNET_CALL:
				rateUnit = "min";
				break;

			case SMS:
				rateUnit = "sms";
				break;
		}

		String[] rateLabels = null;

		if (rateInfo != null) {
			if (!TextUtils.isEmpty(rateInfo.getRateUnit())) {
				rateUnit = rateInfo.getRateUnit();
			}

			String fromCountryCode = context.getString(R.string.conf_rate_table_from_currency_country_code);

			if (TextUtils.isEmpty(fromCountryCode)) {
				fromCountryCode = getLocalCountryCode();
				if (TextUtils.isEmpty(fromCountryCode)) {
					fromCountryCode = "US";
				}
			}

			// The numeric code is passed to getFormattedRates as the currency to format and
			// convert from.
			final int countryCode = CountryCodeMapper.toNumericCode(fromCountryCode);
			rateLabels = getFormattedRates(rateInfo.getRate(), countryCode, true, 4);
		}

		// Empty labels are left unchanged, and a null array becomes an empty one, so callers never
		// get null.
		if (rateLabels != null) {
			for (int i = 0; i < rateLabels.length; ++i) {
				if (!TextUtils.isEmpty(rateLabels[i])) {
					rateLabels[i] = String.format("%s/%s", rateLabels[i], rateUnit);
				}
			}
		}

		if (rateLabels == null) {
			rateLabels = new String[0];
		}

		return rateLabels;
	}

	/**
	 * Parses through BigDecimal, then narrows to float; empty or unparsable text yields the
	 * fallback value.
	 */
	private static float parseRate(final String rateValue, final float ifFailReturn) {
		float result = ifFailReturn;

		if (!TextUtils.isEmpty(rateValue)) {
			try {
				final BigDecimal bigDecimal = new BigDecimal(rateValue);
				result = bigDecimal.floatValue();
			}
			catch (Exception ex) {
				Log.e(TAG, "Fail read Float from " + rateValue, ex);
			}
		}

		return result;
	}

	/**
	 * Returns the first header row stored for the type, or null for a null type or no rows.
	 */
	private static ShatelChargingRate loadChargingRate(ChargingRateType type) {
		if (type != null) {
			List chargingRates = new ManagedObjectContext().objectsWithSelection(ElvavoTable.ShatelChargingRate,
					"tableType=?",new String[] { type.name() });
			return chargingRates.size() > 0 ? (ShatelChargingRate)chargingRates.get(0) : null;
		}
		return null;
	}

	/**
	 * Returns "" for a null collection; each element is cast to String.
	 */
	private static String joinPrefixes(Collection destinationPrefixes) {
		final StringBuilder stringBuilder = new StringBuilder();

		if (destinationPrefixes != null) {
			boolean firstIndex = true;

			for (final Object destinationPrefix : destinationPrefixes) {
				if (firstIndex) {
					firstIndex = false;
				}
				else {
					stringBuilder.append(",");
				}

				stringBuilder.append((String) destinationPrefix);
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Stages the removal of every exchange header row and the info rows that share its server ID;
	 * nothing is written until the context is saved.
	 */
	private static void clearExchangeRates(final ManagedObjectContext managedObjectContext) {
		if (managedObjectContext != null) {
			final List rateRows = managedObjectContext.objectsWithSelection(ElvavoTable.ShatelExchangeRate, null, -1, -1);
			if (rateRows.size() > 0) {
				for (final Iterator iterator = rateRows.iterator(); iterator.hasNext();) {
					final ShatelExchangeRate rateObj = (ShatelExchangeRate) iterator.next();
					clearExchangeRateInfos(managedObjectContext, rateObj.getServerId());
					managedObjectContext.removeObjectWithID(ElvavoTable.ShatelExchangeRate, rateObj.getID());
				}
			}
		}
	}

	/**
	 * A null server ID selects every charging info row, not just one table's rows.
	 */
	private static void clearChargingRateInfos(final ManagedObjectContext managedObjectContext, final String serverId) {
		if (managedObjectContext != null) {
			List l = null;
			if (serverId == null) {
				l = managedObjectContext.objectsWithSelection(ElvavoTable.ShatelChargingRateInfo, null, -1, -1);
			}
			else {
				l = managedObjectContext.objectsWithSelection(ElvavoTable.ShatelChargingRateInfo,
								"serverId=?",new String[] { serverId });
			}
			if (l.size() > 0) {
				for (Iterator i = l.iterator(); i.hasNext();) {
					ShatelChargingRateInfo chargingRateInfoObj = (ShatelChargingRateInfo)i.next();
					managedObjectContext.removeObjectWithID(ElvavoTable.ShatelChargingRateInfo,chargingRateInfoObj.getID());
				}
			}
		}
	}

	/**
	 * Matches the prefix anywhere in the stored comma-joined list through LIKE; an empty prefix
	 * returns all rows of the server ID.
	 */
	private static List queryRateInfosByPrefix(final String serverId, final String prefix) {
		return !TextUtils.isEmpty(serverId) ? (!TextUtils.isEmpty(prefix) ? new ManagedObjectContext().objectsWithSelection(ElvavoTable.ShatelChargingRateInfo,
				"serverId=? AND destinationPrefixs like ?", new String[] { serverId, "%" + prefix + "%" }, "name ASC") :
				getChargingRateInfosByServer(serverId)) : null;
	}

	/**
	 * Same selection rule as clearChargingRateInfos: a null server ID removes every exchange info
	 * row.
	 */
	private static void clearExchangeRateInfos(final ManagedObjectContext managedObjectContext,final String serverId) {
		if (managedObjectContext != null) {
			List l = null;
			if (serverId == null) {
				l = managedObjectContext.objectsWithSelection(ElvavoTable.ShatelExchangeRateInfo, null, -1, -1);
			}
			else {
				l = managedObjectContext.objectsWithSelection(ElvavoTable.ShatelExchangeRateInfo, "serverId=?",
						new String[] { serverId });
			}

			if (l.size() > 0) {
				for (Iterator i = l.iterator(); i.hasNext();) {
					ShatelExchangeRateInfo exchangeRateInfoObj = (ShatelExchangeRateInfo)i.next();
					managedObjectContext.removeObjectWithID(ElvavoTable.ShatelExchangeRateInfo,exchangeRateInfoObj.getID());
				}
			}
		}
	}

	/**
	 * Without force, only missing rows are loaded. A type with no stored header is therefore
	 * queried again on every call until one exists.
	 */
	private synchronized static void refreshCache(boolean force) {
		if (force || offnetCallRate == null) {
			offnetCallRate = loadChargingRate(ChargingRateType.OFFNET_CALL);
		}

		if (force || smsRate == null) {
			smsRate = loadChargingRate(ChargingRateType.SMS);
		}

		if (force || exchangeRate == null) {
			exchangeRate = loadExchangeRate();
		}
	}

	/**
	 * The country code is upper-cased to match stored values; an empty code returns every row of
	 * the server ID, and an empty server ID returns null.
	 */
	private static List queryChargingRateInfosByCountry(final String serverId, final String destinationCountryCode) {
		List l = null;
		if(!TextUtils.isEmpty(serverId)) {
			if(!TextUtils.isEmpty(destinationCountryCode)) {
				String[] values = new String[] { serverId,destinationCountryCode.toUpperCase() };
				l = new ManagedObjectContext().objectsWithSelection(ElvavoTable.ShatelChargingRateInfo,
						"serverId=? AND destinationCountryCode=?",values,"name ASC");
			}else{
				l = getChargingRateInfosByServer(serverId);
			}
		}
		return l;
	}

	/**
	 * A null origin is treated as "" so it can equal an empty stored origin.
	 */
	private static boolean isSameCountryVersion(String originCountryCode) {
		originCountryCode = originCountryCode == null ? "" : originCountryCode;
		ShatelRate rateTable = loadRateTable();
		return rateTable != null && originCountryCode.equals(rateTable.getOriginCountryCode());
	}

	/**
	 * Accepts values with a 'T' separator and a trailing 'Z' by dropping the Z and replacing T
	 * with a space. The result is read in the device's default time zone; -1 means empty input or
	 * a parse failure.
	 */
	private static long parseDate(String value,String dateFormat) {
		long result = -1;
		if(!TextUtils.isEmpty(value) && !TextUtils.isEmpty(dateFormat)) {
			try {
				if(value.endsWith("Z")) {
					value = value.substring(0,value.length()-1);
				}
				value = value.replace("T"," ");
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.US);
				result = sdf.parse(value).getTime();
			}catch(Exception e) {
				Log.e(TAG,"Fail read date from "+value,e);
			}
		}
		return result;
	}

	public static boolean isUpdating() {
		return updating;
	}

	/**
	 * Reads the origin stored with the last saved rate table, or null before the first successful
	 * update.
	 */
	public static String getLocalCountryCode() {
		final ShatelRate rateTable = loadRateTable();
		return rateTable != null ? rateTable.getOriginCountryCode() : null;
	}
	
	public static List<RateResult> getRateResults(final Context context,final String countryCode,final ChargingRateType type) {
		return getRateResults(context,countryCode,type,false);
	}
	
	/**
	 * The first label is the amount in the given currency; one more label follows for each stored
	 * conversion from that currency.
	 */
	public static String[] getFormattedRates(float amount,int currency,boolean useCompactForm,int precision) {
		refreshCache(false);
		ShatelExchangeRate eRate = exchangeRate;
		List l = eRate != null ? queryExchangeRateInfos(eRate.getServerId(),currency) : null; 
		return formatPrices(amount,currency,l,useCompactForm,precision);
	}

	/**
	 * Returns one RateResult per info row for the country and type, sorted by name. Results are
	 * cached under "country_TYPE", empty lists included, and the cached list object itself is
	 * returned on later calls. ignoreCache rebuilds and replaces the entry.
	 */
	public static List<RateResult> getRateResults(final Context context,
			final String countryCode,final ChargingRateType type,
			final boolean ignoreCache) {
		List<RateResult> retId = new ArrayList<RateResult>();
		if(!TextUtils.isEmpty(countryCode) && type != null) {
			refreshCache(false);
			String key = countryCode + "_" + type.name();
			boolean isCached = false;
			if (!ignoreCache) {
				isCached = rateCache.containsKey(key);
			}

			if (!isCached) {
				String serverId = null;
				switch (type) {
					case OFFNET_CALL:
						serverId = offnetCallRate != null ? offnetCallRate.getServerId() : null;
						break;

					case SMS:
						serverId = smsRate != null ? smsRate.getServerId() : null;
						break;
				}

				if(!TextUtils.isEmpty(serverId)) {
					List rates = queryChargingRateInfosByCountry(serverId,countryCode);
					if(rates != null) {
						for(Iterator iRates = rates.iterator();iRates.hasNext();) {
							ShatelChargingRateInfo rateObj = (ShatelChargingRateInfo)iRates.next();
							String[] labels = null;
							// Blocked rows get an empty label array but still appear in the
							// results.
							if(!rateObj.isBlocked()) labels = buildRateLabels(context,rateObj,type);
							labels = (labels == null) ? new String[0] : labels;
							retId.add(new RateResult(rateObj.getName(),labels,type,rateObj));
						}
					}
				}
				rateCache.put(key,retId);
			} else {
				retId = (List<RateResult>) rateCache.get(key);
			}
		}
		return retId;
	}

	/**
	 * Returns {regionCode, callCode}. It tries the first four digits after '+' and shortens them
	 * one at a time until the phone library maps them to a region. For example, "+4477..." tries
	 * 4477, 447, then 44, giving {"GB", "44"}. Star codes take their country from the best
	 * OFFNET_CALL match; findMatchingRates does not call back here for star codes, so there is no
	 * loop.
	 */
	public static String[] parseCountryPrefix(String destination) {
		String countryCode = null;
		String callCode = null;
		if(!TextUtils.isEmpty(destination) && !destination.contains("*")) {
			callCode = destination.startsWith("+") ? destination.substring(1) : destination;
			callCode = callCode.length() > 4 ? callCode.substring(0,4) : callCode;
			PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
			while(!TextUtils.isEmpty(callCode)) {
				try {
					String countryTmp = pnu.getRegionCodeForCountryCode(Integer.parseInt(callCode));
					// Null results and the library's "ZZ" answer mean no region, so the next
					// shorter code is tried.
					if(countryTmp != null && !countryTmp.equalsIgnoreCase("ZZ")) {
						countryCode = countryTmp;
						break;
					}
				}catch(Exception e) {
				}
				callCode = callCode.substring(0,callCode.length()-1);
			}
			// Both entries are null when no length matched.
			if(countryCode == null) {
				callCode = null;
			}
		}else
		if(destination != null && destination.contains("*")) {
			List l = findMatchingRates(destination,null,RateTableManager.ChargingRateType.OFFNET_CALL);
			if(l != null && l.size() > 0) {
				countryCode = ((ShatelChargingRateInfo)l.get(0)).getDestinationCountryCode();
				callCode = "";
			}
		}
		return new String[]{ countryCode,callCode };
	}
	
	/**
	 * Returns {countryCode, callCode} from the hard-coded table. A number matching a constant's
	 * pattern wins, keeping its first characters as the call code. Otherwise a given code naming a
	 * constant whose pattern does not match the number is replaced by its root. For example, "CA"
	 * with "+1212..." gives {"US", "1"}. With neither, the given code comes back with a null call
	 * code.
	 */
	public static String[] resolveCountryCodes(String destination,String destinationCountryCode) {
		Country serverCountrySpecified = null;
		String resolvedCountryCode = destinationCountryCode;
		String resolvedCallCode = null;
	
		// Check country code based on destination number first
		final Country country = Country.findByPhoneNumber(destination); 
		if (country != null) {
			resolvedCountryCode = country.getCountryCode();
			resolvedCallCode = destination.substring(0, country.getCallCodeLength());
		}
		else if (!TextUtils.isEmpty(destinationCountryCode)) {
			// Resolve country code for destination
			for(final Country countryObj : Country.values()) {
				if (destinationCountryCode.equalsIgnoreCase(countryObj.getCountryCode())) {
					if (!countryObj.matchesPhoneNumber(destination)) {
						serverCountrySpecified = countryObj;
					}
					
					break;
				}
			}
			
			if (serverCountrySpecified != null) {
				resolvedCountryCode = serverCountrySpecified.getRootCountryCode();
			}
			else {
				resolvedCountryCode = destinationCountryCode;
			}
			
			resolvedCallCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(resolvedCountryCode));
		}

		return new String[] { resolvedCountryCode, resolvedCallCode };
	}

	/**
	 * Codes with no override come back unchanged, including null or empty ones.
	 */
	public static String getRootCountryCode(final String countryCode) {
		final Country country = Country.findByCountryCode(countryCode);
		return country != null ? country.getRootCountryCode() : countryCode;
	}
	
	/**
	 * Returns {rate, connectionFee, chargeUnit} from the best prefix match. The rate is -1 when
	 * nothing matches; the unit is 60 seconds for per-minute calls and 1 otherwise.
	 */
	public static float[] getRateValues(String destinationNumber,ChargingRateType type) {
		float rate = -1;
		float connectionFee = 0;
		float chargeUnit = 1;
		List l = findMatchingRates(destinationNumber,null,type);
		if(l != null && l.size() > 0) {
			ShatelChargingRateInfo rInfo = (ShatelChargingRateInfo)l.get(0);
			String rateUnit = null;
			switch (type) {
				case OFFNET_CALL:
					rateUnit = "min";
					break;
				case SMS:
					rateUnit = "sms";
					break;
			}
			rateUnit = !TextUtils.isEmpty(rInfo.getRateUnit()) ? rInfo.getRateUnit() : rateUnit;
			connectionFee = rInfo.getConnectionFee();
			rate = rInfo.getRate();
			if(type == ChargingRateType.OFFNET_CALL) {
				if("min".equalsIgnoreCase(rateUnit)) {
					chargeUnit = 60;
				}
			}
		}
		return new float[]{ rate,connectionFee,chargeUnit };
	}
	
	/**
	 * Missing array entries default to rate 0, fee 0 and unit 1; a null array therefore charges
	 * nothing.
	 */
	public static float calculateCharge(float[] rateValues,long durationInSeconds) {
		float rate = 0;
		float connectionFee = 0;
		float chargeUnit = 1;
		if(rateValues != null) {
			rate = rateValues.length >= 1 ? rateValues[0] : 0;
			connectionFee = rateValues.length >= 2 ? rateValues[1] : 0;
			chargeUnit = rateValues.length >= 3 ? rateValues[2] : 1;
		}
		return calculateCharge(rate,connectionFee,chargeUnit,durationInSeconds);
	}

	/**
	 * Rounds the duration up to whole units and adds the connection fee. For example, rate 0.05,
	 * fee 0.1, unit 60 and 61 seconds give ceil(61/60) = 2 units, so 0.1 + 0.1 = 0.2. A rate of 0
	 * or less (including the -1 "no match") or a zero duration returns 0 with no fee.
	 */
	public static float calculateCharge(float rate,float connectionFee,float chargeUnit,long durationInSeconds) {
		float charge = 0;
		long durationInUnits = 0;
		if(rate > 0 && durationInSeconds > 0) {
			durationInUnits = durationInSeconds;
			if(chargeUnit > 0) {
				durationInUnits = (int)Math.ceil((float)(durationInSeconds)/chargeUnit);
			}
			charge = connectionFee + durationInUnits * rate;
		}
		return charge;
	}
	
	/**
	 * Outdated when there is no local table, or when the etags or origin kept in settings differ
	 * from those saved with the table. TextUtils.equals counts two nulls as equal.
	 */
	public static boolean isRateTableOutdated() {
		ShatelRate rateTable = loadRateTable();
		if(rateTable != null) {
			String localChargingRateEtag = ElvavoDatabase.RateTableSettings.getChargingRateEtag();
			String localExchangeRateEtag = ElvavoDatabase.RateTableSettings.getExchangeRateEtag();
			String localOriginCountryCode = ElvavoDatabase.RateTableSettings.getOriginCountryCode();
			return !TextUtils.equals(localChargingRateEtag,rateTable.getChargingRateEtag()) ||
				   !TextUtils.equals(localExchangeRateEtag,rateTable.getExchangeRateEtag()) ||
				   !TextUtils.equals(localOriginCountryCode,rateTable.getOriginCountryCode());
		}else{
			return true;
		}
	}

	/**
	 * Precision sets the decimal pattern: with 2, compact gives "0.##" and full gives "0.00";
	 * negative precision is treated as 0. Rounding is half-even. Currencies outside the switch
	 * keep the "US" code and the "%s$ %s" template.
	 */
	public static String formatPrice(final float price, int currency, final boolean useCompactForm, int precision) {
		if(precision < 0) {
			precision = 0;
		}

		String format = "0";

		if (precision > 0) {
			format += ".";

			for (int i = 0; i < precision; ++i) {
				format += (useCompactForm ? "#" : "0");
			}
		}

		final DecimalFormat decimalFormat = new DecimalFormat(format);
		decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
		
		String defaultFormat = "%s \ufdfc %s";
		String currencyCode = "US";
		String pennyCurrencyFormat = "%s %s \u00a2";
		
		switch(currency) {
		case 978://EURO
			defaultFormat = "%s \u20ac %s";
			currencyCode = "EUR";
			break;
		case 156://CNY
			defaultFormat = "%s \u00a5 %s";
			currencyCode = "CNY";
			pennyCurrencyFormat = "%s %s \u89d2";
			break;
		case 826://GBP
			defaultFormat = "%s \u00a3 %s";
			currencyCode = "GBP";
			pennyCurrencyFormat = "%s %s \u00a2 p";
			break;
		case 344://HKD
			defaultFormat = "%s$ %s";
			currencyCode = "HK";
			break;
		case 458://MYR
			defaultFormat = "%s RM %s";
			currencyCode = "MYR";
			pennyCurrencyFormat = "%s %s sen";
			break;
		case 949://TRY
			defaultFormat = "%s \u20ba %s";
			currencyCode = "TRY";
			pennyCurrencyFormat = "%s %s Kr";
			break;
		case 784://AED
			defaultFormat = "%s \u062f.\u0625 %s";
			currencyCode = "AED";
			pennyCurrencyFormat = "%s %s \u0641\u0644\u0633";
			break;
		case 364://IRR
			defaultFormat = "%s \ufdfc %s";
			currencyCode = "IRR";
			// This case and the next have no smaller-unit template, so amounts below 1 keep the
			// whole-unit form.
			pennyCurrencyFormat = null;
			break;
		case 682://SAR
			defaultFormat = "%s \ufdfc %s";
			currencyCode = "SAR";
			pennyCurrencyFormat = null;
			break;
		case 124:// CAD
			defaultFormat = "%s$ %s";
			currencyCode = "CA";
			break;
		default:
			defaultFormat = "%s$ %s";
			break;
		}

		String adjusted = null;
		// Going through Float.toString keeps the float's short decimal form; 0.1f becomes 0.1
		// rather than 0.10000000149 from a direct widening.
		final double priceAsDouble = Double.parseDouble(Float.toString(price));
		// Amounts strictly between 0 and 1 are shown in hundredths when the setting allows it; for
		// example, 0.25 is formatted as 25 with the smaller-unit template.
		if (ElvavoDatabase.CurrencyConfig.allowCentsCurrencyFormat.booleanValue(true) && !TextUtils.isEmpty(pennyCurrencyFormat) &&
                priceAsDouble > 0.0 && priceAsDouble < 1.0) {
			adjusted = String.format(pennyCurrencyFormat, currencyCode, decimalFormat.format(priceAsDouble * 100.0));

        } else {
			adjusted = String.format(defaultFormat, currencyCode, decimalFormat.format(priceAsDouble));
		}

		return adjusted;
	}

	/**
	 * Negative prices are clamped to 0. Each conversion row multiplies the price by its rate and
	 * uses the row's own templates. For example, rate 2 and price 0.3 give 0.6, which becomes 60.0
	 * in the cent template when that is allowed.
	 */
	public static String[] formatPrices(final float price, int currency, final List<ShatelExchangeRateInfo> exchangeRateInfos, final boolean useCompactForm, int precision) {
		final List<String> results = new ArrayList<String>();

		final float clampedPrice = price < 0.0f ? 0.0f : price;
		float adjustedPrice = clampedPrice;
		final String basePriceLabel = formatPrice(adjustedPrice, currency, useCompactForm, precision);
		results.add(basePriceLabel);

		if (exchangeRateInfos != null) {
			final boolean allowCentsFormat = ElvavoDatabase.CurrencyConfig.allowCentsCurrencyFormat.booleanValue(true);

			for (final ShatelExchangeRateInfo exchangeRateInfo : exchangeRateInfos) {
				adjustedPrice = exchangeRateInfo.getRate() * clampedPrice;
				String exchangeRateFormat = null;

				if (allowCentsFormat && !TextUtils.isEmpty(exchangeRateInfo.getDisplayFormatInCent()) && adjustedPrice > 0.0f && adjustedPrice < 1.0f) {
					adjustedPrice *= 100.0f;
					exchangeRateFormat = exchangeRateInfo.getDisplayFormatInCent();
				}
				else if (!TextUtils.isEmpty(exchangeRateInfo.getDisplayFormatInDollar())) {
					exchangeRateFormat = exchangeRateInfo.getDisplayFormatInDollar();
				}

				String exchangeRatePriceLabel = null;
				
				try {
					if (!TextUtils.isEmpty(exchangeRateFormat)) {
						exchangeRatePriceLabel = String.format(exchangeRateFormat, adjustedPrice);
					}
				}
				catch (Exception ex) {}

				// When no template is set or String.format throws, the converted amount is
				// formatted with formatPrice in the row's target currency, unscaled.
				if (exchangeRatePriceLabel == null) {
					exchangeRatePriceLabel = formatPrice(exchangeRateInfo.getRate() * clampedPrice, exchangeRateInfo.getToCurrency(), useCompactForm, precision);
				}

				if (!TextUtils.isEmpty(exchangeRatePriceLabel)) {
					results.add(exchangeRatePriceLabel);
				}
			}
		}

		return results.toArray(new String[results.size()]);
	}
	
	/**
	 * Takes the class lock that getListener also takes, so the update thread sees the newest
	 * listener.
	 */
	public static void setListener(RateUpdateListener listener) {
		synchronized(RateTableManager.class) {
			RateTableManager.listener = listener;
		}
	}

	/**
	 * Does nothing while no user is signed in. Tasks queue on the single executor thread, so two
	 * calls run one after the other, and the second usually finds the table no longer outdated.
	 */
	public static void updateRateTable(final Context context, final ElvavoConnection elvavoConnect) {
		final String jid = ElvavoDatabase.UserSettings2.getCurrentUser();
		
		if (TextUtils.isEmpty(jid)) {
			return;
		}

		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(new UpdateRateTableTask(context,elvavoConnect));
	}

}
