package com.miretor.wings.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local stand-in of the app's REST backend (the API that data/client/UserService and
 * data/client/PublicService call). It was written from the app's own calls and JSON parsers
 * (ApiResponse, User, SettingsItem, AppVersion, MapProvider, PromoCod, AddressBook, CountryInterItem),
 * not from any published server. All state lives in memory, per instance.
 *
 * <p>Usage (in a test):
 * <pre>
 *   Backend backend = Backend.start();            // HTTPS on 127.0.0.1, free port; sets the JVM trust store
 *   long id = backend.addCustomer("a@b.example", "secret1", "Ann", "Lee", "971500000001");
 *   UrlProvider.setUrlProviderInstance(backend::url); // point the app at "https://localhost:PORT"
 *   ...
 *   backend.setAppVersions("1.0");                 // version check lists these (default: none = up to date)
 *   backend.addPromo(id, "WELCOME10", "Welcome", "percent_discount", 10);
 *   long order = backend.placeOrder("a@b.example", "paypal"); // a booked order, as POST /api/v2/customer/order makes it
 *   backend.order(order);                          // its GET /api/v2/customer/order/{id}/mobile JSON
 *   backend.setMapProvider(true, "map-key", "places-key"); // default: no provider, map off
 *   backend.setTokenLifetimeSeconds(3600);         // default 24 h
 *   backend.revokeTokens();                        // every token issued so far now gets HTTP 401
 *   backend.close();
 * </pre>
 * Endpoints: registerRoutes() lists them, each with the app call it serves. A wrong password or unknown login answers HTTP 400 with a fail envelope
 * (UserService.authenticate then returns null, which LoginActivity shows as "invalid login or
 * password"); 401 is kept for bad tokens, because the app's OkHttp authenticator reacts to it.
 * Call {@link #start()} before the app builds its OkHttpClient: start() writes the (JVM-wide, shared)
 * self-signed certificate into a PKCS12 trust store and sets {@code javax.net.ssl.trustStore*}, which
 * the client's default trust manager reads when it is built.
 *
 * <p>Replies always use the app's envelope {@code {"status":"success|fail|error","data":..,
 * "message":..,"code":..}}. Endpoints that need the customer answer HTTP 401 for a missing, malformed,
 * badly signed, expired or revoked bearer token (the app turns 401 into RequestException(401) before
 * reading the body). Unknown paths answer 404 with a fail envelope; a known path with another method
 * answers 405. The app's {@code Content-Encoding: gzip} request header is ignored: bodies are read as
 * plain JSON (a body that really starts with the gzip magic bytes is inflated).
 */
public final class Backend implements AutoCloseable {

    // ------------------------------------------------------------------ certificate (one per JVM)

    private static HeldCertificate sharedCertificate;
    private static File trustStoreFile;
    private static final String TRUST_STORE_PASSWORD = "stand-in";

    /**
     * One self-signed EC certificate per JVM, so a client built against an earlier server still
     * trusts a later one. The trust store properties are (re)set on every call.
     */
    private static synchronized HeldCertificate certificate() throws Exception {
        if (sharedCertificate == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
            KeyPair keyPair = generator.generateKeyPair();
            sharedCertificate = new HeldCertificate.Builder()
                    .keyPair(keyPair)
                    .commonName("localhost")
                    .addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName("127.0.0.1")
                    .duration(30, TimeUnit.DAYS)
                    .build();

            // The JDK's own PKCS12 implementation marks certificate entries as trusted; another
            // provider's PKCS12 (e.g. BouncyCastle) may not, so the SUN one is asked for by name.
            KeyStore trustStore = pkcs12();
            trustStore.load(null, null);
            trustStore.setCertificateEntry("backend-stand-in", sharedCertificate.certificate());
            File file = File.createTempFile("backend-stand-in-trust", ".p12");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
            }
            trustStoreFile = file;
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        return sharedCertificate;
    }

    private static KeyStore pkcs12() throws Exception {
        try {
            return KeyStore.getInstance("PKCS12", "SUN");
        } catch (Exception e) {
            return KeyStore.getInstance("PKCS12");
        }
    }

    /** Server side TLS from the JDK's provider (SunJSSE), whatever providers are installed first. */
    private static SSLContext serverSslContext(HeldCertificate cert) throws Exception {
        char[] pw = TRUST_STORE_PASSWORD.toCharArray();
        KeyStore keyStore = pkcs12();
        keyStore.load(null, null);
        keyStore.setKeyEntry("backend", cert.keyPair().getPrivate(), pw,
                new java.security.cert.Certificate[] {cert.certificate()});
        KeyManagerFactory kmf;
        SSLContext context;
        try {
            kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            context = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (Exception e) {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            context = SSLContext.getInstance("TLS");
        }
        kmf.init(keyStore, pw);
        context.init(kmf.getKeyManagers(), null, new SecureRandom());
        return context;
    }

    // ------------------------------------------------------------------ server

    private final HttpsServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();

    private Backend(HttpsServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        registerRoutes();
    }

    /** Starts the server on 127.0.0.1 at a free port and installs the trust store properties. */
    public static Backend start() {
        try {
            HeldCertificate cert = certificate();
            HttpsServer server = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverSslContext(cert)));
            AtomicInteger threads = new AtomicInteger();
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in-" + threads.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            Backend backend = new Backend(server, executor);
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** Base URL for the app's UrlProvider, e.g. "https://localhost:43125". */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ state

    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];

    {
        random.nextBytes(signingKey);
    }

    private final Map<Long, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Customer> customersByEmail = new LinkedHashMap<>();
    private final Map<Long, Country> countries = new LinkedHashMap<>();
    private final Map<Long, Marketplace> marketplaces = new LinkedHashMap<>();
    private final List<String> appVersions = new ArrayList<>();
    private long nextCustomerId = 1;
    private long nextPromoId = 1;
    private long tokenLifetimeSeconds = 24 * 60 * 60;
    /** Serial of the last token issued; a token whose serial is at most revokedUpTo is refused. */
    private long tokenSerial = 0;
    private long revokedUpTo = 0;
    private long defaultMarketplaceId = 1;
    private boolean orderCreationWithMap = false;
    private String androidMapKey = null;
    private String placesApiKey = null;
    /** Password reset requests, each "email redirect_url", oldest first. */
    private final List<String> passwordResets = new ArrayList<>();
    /** The marketplace_id header of the latest request to each path. */
    private final Map<String, String> marketplaceHeaders = new HashMap<>();
    /** Orders' public ids → the recipient customer's id (GET /api/v1/recipient/validate/{id}). */
    private final Map<String, Long> recipientOrders = new LinkedHashMap<>();
    /** Facebook's part: access tokens → {facebook id, first name, last name} of their user. */
    private final Map<String, String[]> facebookTokens = new LinkedHashMap<>();
    /** Promo codes open to everyone (guests too), checked after a customer's own. */
    /** Price quotes by id: the total the promo check discounts (price_id). */
    private final Map<Long, Double> prices = new LinkedHashMap<>();
    /** Uploaded files; a file's id is its position + 1. */
    private final List<StoredFile> files = new ArrayList<>();
    /** Marketplaces listed as supported countries (GET /api/v1/public/supported_countries). */
    private final List<Long> supportedMarketplaces = new ArrayList<>(Arrays.asList(1L, 3L, 18L));

    {
        addCountry(new Country(1, "United Arab Emirates", "AE", 24.4539, 54.3773));
        addCountry(new Country(2, "Saudi Arabia", "SA", 24.7136, 46.6753));
        addCountry(new Country(3, "Uzbekistan", "UZ", 41.2995, 69.2401));
        // Marketplace ids follow the app's fixed country list (WelcomeActivity.onCountrySelected).
        addMarketplace(new Marketplace(1, "UAE", "Asia/Dubai", "AED", "UAE Dirham", 1));
        addMarketplace(new Marketplace(3, "Saudi Arabia", "Asia/Riyadh", "SAR", "Saudi Riyal", 2));
        addMarketplace(new Marketplace(18, "Uzbekistan", "Asia/Tashkent", "UZS", "Uzbek Som", 3));
    }

    private void addCountry(Country c) {
        countries.put(c.id, c);
    }

    private void addMarketplace(Marketplace m) {
        marketplaces.put(m.id, m);
    }

    /**
     * Adds a customer in the default marketplace (1, UAE) and returns the new customer id.
     * E-mails are unique, compared case-insensitively.
     */
    public synchronized long addCustomer(String email, String password, String firstName,
            String lastName, String phone) {
        if (email == null || email.trim().isEmpty() || password == null) {
            throw new IllegalArgumentException("email and password are required");
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (customersByEmail.containsKey(key)) {
            throw new IllegalArgumentException("a customer with e-mail " + email + " exists");
        }
        Customer c = new Customer();
        c.id = nextCustomerId++;
        c.email = email.trim();
        c.password = password;
        c.firstName = firstName;
        c.lastName = lastName;
        c.phone = phone;
        c.marketplaceId = defaultMarketplaceId;
        customers.put(c.id, c);
        customersByEmail.put(key, c);
        return c.id;
    }

    /** The version names the version check lists (default: none, which the app takes as up to date). */
    public synchronized void setAppVersions(String... versionNames) {
        appVersions.clear();
        if (versionNames != null) {
            appVersions.addAll(Arrays.asList(versionNames));
        }
    }

    /** Lifetime of id_tokens issued from now on (default 24 h). */
    public synchronized void setTokenLifetimeSeconds(long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    /** Every token issued so far is refused (HTTP 401) from now on; later logins work. */
    public synchronized void revokeTokens() {
        revokedUpTo = tokenSerial;
    }

    /** The password reset requests received so far, each "email redirect_url", oldest first. */
    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    /** The marketplace_id header that the latest request to this path sent; null when none. */
    public synchronized String marketplaceHeader(String path) {
        return marketplaceHeaders.get(path);
    }

    /** The phone verification code last sent (by SMS, which this stand-in only records) to the customer. */
    public synchronized String verificationCode(String email) {
        return customersByEmail.get(email.toLowerCase(Locale.ROOT)).verificationCode;
    }

    /** Whether the customer's phone number has been verified. */
    public synchronized boolean isPhoneVerified(String email) {
        return customersByEmail.get(email.toLowerCase(Locale.ROOT)).validPhone;
    }

    /** Records an order with this public id whose recipient is the customer with this e-mail. */
    public synchronized void addRecipientOrder(String publicId, String recipientEmail) {
        recipientOrders.put(publicId, customersByEmail.get(recipientEmail.toLowerCase(Locale.ROOT)).id);
    }

    /** The marketplaces listed as supported countries (default 1, 3, 18); none for an empty list. */
    public synchronized void setSupportedMarketplaces(long... ids) {
        supportedMarketplaces.clear();
        for (long id : ids) supportedMarketplaces.add(id);
    }

    /** Adds a marketplace that carries no country data (its JSON has no "country" key). */
    public synchronized void addMarketplaceWithoutCountry(long id, String name, String currencyCode) {
        addMarketplace(new Marketplace(id, name, "UTC", currencyCode, currencyCode, 0));
    }

    /**
     * Facebook's part, which a server asks Facebook for: an access token of the Facebook user with
     * this id and name.
     */
    public synchronized void addFacebookUser(String accessToken, String facebookId, String firstName, String lastName) {
        facebookTokens.put(accessToken, new String[] {facebookId, firstName, lastName});
    }

    /** Links the Facebook user with this id to the customer with this e-mail. */
    public synchronized void linkFacebook(String email, String facebookId) {
        customersByEmail.get(email.toLowerCase(Locale.ROOT)).facebookId = facebookId;
    }

    /** The customer with this e-mail, as GET /api/v1/customer/account shows it; null when unknown. */
    public synchronized JSONObject customer(String email) {
        Customer c = customersByEmail.get(email.toLowerCase(Locale.ROOT));
        try {
            return c == null ? null : customerJson(c);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a promotion to a customer's list (GET /api/v1/customer/promos) and returns its id.
     * benefitType is the app's: "percent_discount", "absolute_discount" or "free_order".
     */
    public synchronized long addPromo(long customerId, String code, String title, String benefitType,
            double benefitValue) {
        Customer c = customers.get(customerId);
        if (c == null) throw new IllegalArgumentException("no customer " + customerId);
        if (code == null || code.isEmpty()) throw new IllegalArgumentException("code is required");
        Promo p = new Promo();
        p.id = nextPromoId++;
        p.code = code;
        p.title = title;
        p.benefitType = benefitType;
        p.benefitValue = benefitValue;
        c.promos.add(p);
        return p.id;
    }

    /** Records a price quote of this total (what an order price's id names) and returns its id. */
    public synchronized long quotePrice(double total) {
        long id = prices.size() + 1L;
        prices.put(id, total);
        return id;
    }

    /** The bytes of the uploaded file with this id; null when there is none. */
    public synchronized byte[] uploadedFile(long id) {
        return id < 1 || id > files.size() ? null : files.get((int) id - 1).bytes.clone();
    }

    /**
     * Sets one key of the default marketplace's "setting.settings" object (GET /api/v1/marketplace),
     * e.g. "defaultOrderCreationEnabled", "decimalPoint", "disableInternationalOrders".
     */
    public synchronized void setMarketplaceSetting(String key, Object value) {
        try {
            marketplaces.get(defaultMarketplaceId).settings.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The active map provider (GET /api/v2/map_geo_provider/active). Default: no provider object and
     * order_creation_withmap false, which hides the map/search in the address screen. With keys given,
     * a "google" provider with android_map_key / place_api_key entries is listed.
     */
    public synchronized void setMapProvider(boolean orderCreationWithMap, String androidMapKey,
            String placesApiKey) {
        this.orderCreationWithMap = orderCreationWithMap;
        this.androidMapKey = androidMapKey;
        this.placesApiKey = placesApiKey;
    }

    /** A new password for the customer with this e-mail, as if changed on another device. */
    public synchronized void setPassword(String email, String password) {
        customersByEmail.get(email.toLowerCase(Locale.ROOT)).password = password;
    }

    /**
     * Adds a cash-on-delivery order created today. orderStatus is an OrderStatus value (e.g.
     * "out_for_delivery"); cashWith says where its cash is: "recipient" (to be collected),
     * "courier" (collected), "company" (withdrawable) or "merchant" (withdrawn).
     */
    public synchronized void addCodOrder(long customerId, String code, String recipient,
            String orderStatus, double cod, double deliveryCharge, String cashWith) {
        if (!CASH_PLACES.contains(cashWith)) throw new IllegalArgumentException("cashWith " + cashWith);
        CodOrder o = new CodOrder();
        o.code = code;
        o.recipient = recipient;
        o.supplier = "Stand-in courier";
        o.orderStatus = orderStatus;
        o.cod = cod;
        o.deliveryCharge = deliveryCharge;
        o.cashWith = cashWith;
        o.created = LocalDate.now();
        customers.get(customerId).codOrders.add(o);
    }

    /** Whether the customer with this e-mail signs in with this password. */
    public synchronized boolean acceptsPassword(String email, String password) {
        Customer c = customersByEmail.get(email.toLowerCase(Locale.ROOT));
        return c != null && c.password.equals(password);
    }

    // ---- booking jobs (addresses and parcel): their state and test API

    /** Cities {id, country_id, name, lat, lon} and neighbourhoods {id, city_id, name, lat, lon}. */
    private final List<JSONObject> cities = new ArrayList<>();
    private final List<JSONObject> neighborhoods = new ArrayList<>();
    /** Each customer's address book (AddressBook JSON), oldest first. */
    private final Map<Long, List<JSONObject>> addressBooks = new LinkedHashMap<>();
    private long nextAddressBookId = 1;
    /** Sample parcels {id, name, image, length/width/height in cm} that VolumetricActivity offers. */
    private final List<JSONObject> sampleItems = new ArrayList<>();
    /** The terms by terms_type (PUBLIC_TERMS, PUBLIC_PROHIBITS, COD_TERMS). */
    private final Map<String, JSONObject> terms = new LinkedHashMap<>();

    {
        try {
            addCity(1, 1, "Dubai", 25.2048, 55.2708, "Al Barsha", "Deira", "Jumeirah");
            addCity(2, 1, "Abu Dhabi", 24.4539, 54.3773, "Al Reem", "Khalifa City");
            addCity(3, 1, "Sharjah", 25.3463, 55.4209, "Al Majaz");
            addCity(4, 2, "Riyadh", 24.7136, 46.6753, "Olaya", "Al Malaz");
            addCity(5, 3, "Tashkent", 41.2995, 69.2401, "Yunusabad");
            addSampleItem("Envelope", 35, 25, 2);
            addSampleItem("Small box", 30, 20, 15);
            addSampleItem("Medium box", 50, 40, 30);
            addSampleItem("Large box", 80, 60, 50);
            setTerms("PUBLIC_TERMS", "<p>Terms of carriage</p>", true, true);
            setTerms("PUBLIC_PROHIBITS", "<p>Prohibited items: batteries, liquids</p>", true, true);
            setTerms("COD_TERMS", "<p>Cash on delivery terms</p>", true, true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addCity(long id, long countryId, String name, double lat, double lon, String... quarters)
            throws JSONException {
        cities.add(new JSONObject().put("id", id).put("country_id", countryId).put("name", name)
                .put("lat", lat).put("lon", lon));
        for (String quarter : quarters) {
            long n = neighborhoods.size() + 1;
            neighborhoods.add(new JSONObject().put("id", n).put("city_id", id).put("name", quarter)
                    .put("lat", lat + n / 1000.0).put("lon", lon + n / 1000.0));
        }
    }

    private void addSampleItem(String name, double length, double width, double height) throws JSONException {
        long id = sampleItems.size() + 1;
        sampleItems.add(new JSONObject().put("id", id).put("name", name)
                .put("image", "/images/sample_items/" + id + ".png")
                .put("length_in_cm", length).put("width_in_cm", width).put("height_in_cm", height));
    }

    /** Sets one terms entry (GET /api/v1/terms): its text, whether it is shown and must be accepted. */
    public synchronized void setTerms(String type, String text, boolean enabled, boolean required) {
        try {
            terms.put(type, new JSONObject().put("id", terms.containsKey(type) ? terms.get(type).getLong("id") : terms.size() + 1)
                    .put("name", type).put("terms", text).put("language_code", "en").put("terms_type", type)
                    .put("enabled", enabled).put("required", required));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Adds an entry to the address book of the customer with this e-mail, as the app's save does,
     * in the city and neighbourhood with these names; returns its id.
     */
    public synchronized long addAddressBookEntry(String email, String name, String phone, String city,
            String neighborhood, String building) {
        try {
            JSONObject c = named(cities, city);
            JSONObject at = c;
            for (JSONObject n : neighborhoods) {
                if (n.getLong("city_id") == c.getLong("id") && n.getString("name").equalsIgnoreCase(neighborhood)) at = n;
            }
            JSONObject body = new JSONObject().put("name", name).put("phone", phone).put("building", building)
                    .put("lat", at.getDouble("lat")).put("lon", at.getDouble("lon"))
                    .put("address_type", "RESIDENT").put("pickup", true)
                    .put("country", new JSONObject().put("id", c.getLong("country_id")))
                    .put("city", new JSONObject().put("id", c.getLong("id")))
                    .put("neighborhood", new JSONObject().put("name", neighborhood));
            return storeAddressBookEntry(customersByEmail.get(email.toLowerCase(Locale.ROOT)), body).getLong("id");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The address book of the customer with this e-mail (AddressBook JSON), oldest first. */
    public synchronized List<JSONObject> addressBook(String email) {
        long id = customersByEmail.get(email.toLowerCase(Locale.ROOT)).id;
        return new ArrayList<>(addressBooks.getOrDefault(id, Collections.emptyList()));
    }

    // ------------------------------------------------------------------ model

    private static final class Customer {
        long id;
        String email;
        String password;
        String firstName;
        String lastName;
        String phone;
        long marketplaceId;
        boolean validPhone;
        String verificationCode;
        String facebookId;
        /** Serial and expiry (epoch seconds) of the last token issued to this customer. */
        long lastTokenSerial;
        long lastTokenExpiry;
        boolean pushStatus = true;
        boolean smsStatus = true;
        double totalBalance;
        double availableBalance;
        String languageKey = "en";
        final List<Promo> promos = new ArrayList<>();
        /** AddressBook-shaped JSON, most used first; empty until orders fill them. */
        final List<JSONObject> senderLocations = new ArrayList<>();
        final List<JSONObject> recipientLocations = new ArrayList<>();
        /** Order-list rows (OrderListItem JSON) of the orders the customer sent and received. */
        final List<JSONObject> sentOrders = new ArrayList<>();
        final List<JSONObject> receivedOrders = new ArrayList<>();
        final List<CodOrder> codOrders = new ArrayList<>();
        final List<JSONObject> devices = new ArrayList<>();
    }

    private static final class CodOrder {
        String code;
        String recipient;
        String supplier;
        String orderStatus;
        double cod;
        double deliveryCharge;
        String cashWith;
        LocalDate created;
    }

    private static final class Promo {
        long id;
        String code;
        String title;
        String subtitle;
        String benefitType;
        double benefitValue;
        long countOfUsed;
        boolean isPublic;
        String packageType;
    }

    private static final class StoredFile {
        long id;
        String name;
        String contentType;
        byte[] bytes;
    }

    private static final class Country {
        final long id;
        final String name;
        final String shortName;
        final double lat;
        final double lng;

        Country(long id, String name, String shortName, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.shortName = shortName;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final class Marketplace {
        final long id;
        final String name;
        final String zoneId;
        final String currencyCode;
        final String currencyName;
        final long countryId;
        final JSONObject settings = new JSONObject();

        Marketplace(long id, String name, String zoneId, String currencyCode, String currencyName,
                long countryId) {
            this.id = id;
            this.name = name;
            this.zoneId = zoneId;
            this.currencyCode = currencyCode;
            this.currencyName = currencyName;
            this.countryId = countryId;
            try {
                settings.put("decimalPoint", 2);
                settings.put("disableInternationalOrders", false);
                settings.put("receiveWingOrders", true);
                settings.put("orderReferenceIdVisibility", false);
                settings.put("newModelEnabled", true);
                settings.put("disableMandatoryFieldsOnOrderForm", false);
                settings.put("defaultOrderCreationEnabled", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ JSON views

    private static JSONObject countryJson(Country c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", c.id);
        o.put("name", c.name);
        o.put("code", c.shortName);
        o.put("description", c.shortName);
        o.put("sort_name", c.shortName);
        o.put("lat", c.lat);
        o.put("lng", c.lng);
        o.put("lon", c.lng);
        return o;
    }

    /** Shape read by data/User(JSONObject). */
    private JSONObject customerJson(Customer c) throws JSONException {
        Marketplace m = marketplaces.get(c.marketplaceId);
        JSONObject o = new JSONObject();
        o.put("customer_id", c.id);
        o.put("user_id", c.id);
        o.put("email", c.email);
        o.put("login", c.email);
        o.put("first_name", c.firstName == null ? JSONObject.NULL : c.firstName);
        o.put("last_name", c.lastName == null ? JSONObject.NULL : c.lastName);
        o.put("phone", c.phone == null ? JSONObject.NULL : c.phone);
        o.put("push_status", c.pushStatus);
        o.put("sms_status", c.smsStatus);
        o.put("valid_phone", c.validPhone);
        o.put("unlimited_credit", false);
        o.put("total_balance", c.totalBalance);
        o.put("available_balance", c.availableBalance);
        o.put("marketplace_id", c.marketplaceId);
        o.put("language_key", c.languageKey);
        o.put("merchant_type", JSONObject.NULL);
        if (m != null) {
            JSONObject currency = new JSONObject();
            currency.put("code", m.currencyCode);
            currency.put("name", m.currencyName);
            o.put("currency", currency);
            Country country = countries.get(m.countryId);
            if (country != null) o.put("country", countryJson(country));
        }
        return o;
    }

    /** Shape read by data/SettingsItem(JSONObject). */
    private JSONObject marketplaceJson(Marketplace m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("marketplace_id", m.id);
        o.put("name", m.name);
        o.put("zone_id", m.zoneId);
        o.put("currency", m.currencyCode);
        o.put("custom", false);
        Country country = countries.get(m.countryId);
        if (country != null) o.put("country", countryJson(country));
        JSONObject setting = new JSONObject();
        setting.put("settings", new JSONObject(m.settings.toString()));
        o.put("setting", setting);
        return o;
    }

    /** Shape read by data/PromoCod(JSONObject). */
    private static JSONObject promoJson(Promo p) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", p.id);
        o.put("code", p.code);
        o.put("title", p.title == null ? JSONObject.NULL : p.title);
        o.put("subtitle", p.subtitle == null ? JSONObject.NULL : p.subtitle);
        o.put("benefit_type", p.benefitType == null ? "" : p.benefitType);
        o.put("benefit_value", p.benefitValue);
        o.put("discount", 0);
        o.put("image", JSONObject.NULL);
        o.put("is_public", p.isPublic ? "public" : "private");
        o.put("count_of_used", p.countOfUsed);
        o.put("package_type", p.packageType == null ? JSONObject.NULL : p.packageType);
        return o;
    }

    /** Shape read by data/MapProvider(JSONObject). */
    private JSONObject mapProviderJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("order_creation_withmap", orderCreationWithMap);
        o.put("draft_order_creation_withmap", orderCreationWithMap);
        if (androidMapKey != null) {
            JSONObject provider = new JSONObject();
            provider.put("id", 1);
            provider.put("provider_type", "google");
            provider.put("is_primary", true);
            JSONArray keys = new JSONArray();
            JSONObject mapKey = new JSONObject();
            mapKey.put("id", 1);
            mapKey.put("provider_key_type", "android_map_key");
            mapKey.put("key", androidMapKey);
            keys.put(mapKey);
            if (placesApiKey != null) {
                JSONObject placeKey = new JSONObject();
                placeKey.put("id", 2);
                placeKey.put("provider_key_type", "place_api_key");
                placeKey.put("key", placesApiKey);
                keys.put(placeKey);
            }
            provider.put("keys", keys);
            o.put("map_provider", provider);
        } else {
            o.put("map_provider", JSONObject.NULL);
        }
        return o;
    }

    // ------------------------------------------------------------------ tokens

    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder B64D = Base64.getUrlDecoder();

    private String issueToken(Customer c) throws JSONException {
        long now = System.currentTimeMillis() / 1000L;
        JSONObject header = new JSONObject();
        header.put("alg", "HS256");
        header.put("typ", "JWT");
        JSONObject payload = new JSONObject();
        payload.put("sub", c.email);
        payload.put("auth", "ROLE_CUSTOMER");
        payload.put("iat", now);
        payload.put("exp", now + tokenLifetimeSeconds);
        payload.put("jti", String.valueOf(++tokenSerial));
        c.lastTokenSerial = tokenSerial;
        c.lastTokenExpiry = now + tokenLifetimeSeconds;
        String signingInput = B64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8))
                + "." + B64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return signingInput + "." + B64.encodeToString(hmac(signingInput));
    }

    private byte[] hmac(String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer the request's bearer token names, or null when the token is not acceptable. */
    private Customer customerFromToken(Req req) {
        String auth = req.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = auth.substring(7).trim();
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            byte[] expected = hmac(parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, B64D.decode(parts[2]))) return null;
            JSONObject payload = new JSONObject(new String(B64D.decode(parts[1]), StandardCharsets.UTF_8));
            long now = System.currentTimeMillis() / 1000L;
            if (payload.optLong("exp", 0) <= now) return null;
            if (Long.parseLong(payload.optString("jti", "0")) <= revokedUpTo) return null;
            return customersByEmail.get(payload.optString("sub").toLowerCase(Locale.ROOT));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ routes

    private interface Handler {
        Reply handle(Req req, Matcher path) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsCustomer;
        final Handler handler;

        Route(String method, String pattern, boolean needsCustomer, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.needsCustomer = needsCustomer;
            this.handler = handler;
        }
    }

    private void route(String method, String pattern, boolean needsCustomer, Handler handler) {
        routes.add(new Route(method, pattern, needsCustomer, handler));
    }

    private void registerRoutes() {
        // PublicService.getAppVersions
        route("GET", "/api/v1/check_version/customer_android/(-?\\d+)", false, this::appVersions);
        // UserService.authenticate
        route("POST", "/api/v1/customer/authenticate", false, this::authenticate);
        // UserService.getAccount / getCustomerProfile
        route("GET", "/api/v1/customer/account", true, this::account);
        // UserService.getMarketplaceSettings
        route("GET", "/api/v1/marketplace", true, this::marketplace);
        // UserService.getPromos
        route("GET", "/api/v1/customer/promos", true, this::promos);
        // UserService.getMapProviderOnDashboard / getActiveMapProvider
        route("GET", "/api/v2/map_geo_provider/active", false, this::mapProvider);
        // UserService.getMostUsedLocations(true|false): ContactsViewNew / ContactsView
        route("GET", "/api/v(1|2)/customer/most_used_addresses", true, this::mostUsedAddresses);
        // UserService.getSentOrdersPage / getReceivedOrdersPage (the order lists, sender=true|false)
        route("GET", "/api/v2/customer/orders/mobile", true, this::ordersPage);
        // UserService.getCountryList (AddressTitleView.loadDefaultCountry when no user country)
        route("GET", "/api/v1/country/list/?", false, this::countryList);

        // Home drawer jobs (profile, settings, promotions, cash-on-delivery transactions):
        // UserService.updateProfile (UserProfileEditActivity through UserUpdateTask)
        route("PUT", "/api/v1/customer/update", true, this::updateCustomer);
        // UserService.changePassword (UserProfileFragment's change-password dialog)
        route("POST", "/api/v1/account/change_password", true, this::changePassword);
        // UserService.saveSettings (SettingsFragment's push and SMS switches)
        route("PUT", "/api/v1/customer/settings", true, this::saveSettings);
        // UserService.getTransactionCountOrders (the drawer's transactions entry)
        route("GET", "/api/v1/customer/cod/status_counts/?", true, this::codStatusCounts);
        // UserService.getTransaction (one tab of TransactionsFragment)
        route("GET", "/api/v1/customer/transactions/?", true, this::codTransactions);
        // Registration, password recovery, phone verification, recipient sign-in, country choice:
        // UserService.registerCustomer
        route("POST", "/api/v1/customer/register", false, this::register);
        // PublicService.requestPasswordReset
        route("POST", "/api/v1/user/password/request-reset", false, this::requestPasswordReset);
        // UserService.verifyUser (sends a code) / verifyUserCode (checks it)
        route("GET", "/api/v1/user/verify", true, this::sendVerificationCode);
        route("POST", "/api/v1/user/verify", true, this::verifyCode);
        // PublicService.validateRecipient (by an order's public id)
        route("GET", "/api/v1/recipient/validate/([^/]+)", false, this::validateRecipient);
        // UserService.getCountry
        route("GET", "/api/v1/public/supported_countries", false, this::supportedCountries);
        // Facebook sign-in and sign-up: UserService.authenticateFacebook,
        // PublicService.getFacebookProfile / registerFacebookUser
        route("POST", "/api/v1/customer/facebook/authenticate", false, this::facebookAuthenticate);
        route("POST", "/api/v1/customer/facebook/profile", false, this::facebookProfile);
        route("POST", "/api/v1/customer/facebook/register", false, this::facebookRegister);

        // Install referrer job: a recipient without an account activates it.
        // UserService.activateRecipient (RecipientRegistrationActivity through ActivatedRecipientTask)
        route("POST", "/api/v1/recipient/activate", false, this::activateRecipient);
        // Customize the order (CustomizeActivityNew): UserService.applyPromoCode (signed in /
        // guest), UserService.uploadFile (parcel photos) and the uploaded photos' URLs
        route("GET", "/api/v2/customer/promo", true, this::checkPromo);
        route("GET", "/api/v2/public/promo", false, this::checkPromo);
        route("POST", "/api/v1/file/upload", true, this::uploadFile);
        route("GET", "/api/v1/file/(\\d+)/[^/]*", false, this::uploadedFile);
        // Booking jobs, addresses and parcel (PlaceListNewSDKActivity, AddressBookListActivity,
        // VolumetricActivity): UserService.getCities / getNeighborhoods
        route("GET", "/api/v2/cities", false, this::citiesOf);
        route("GET", "/api/v2/neighborhoods", false, this::neighborhoodsOf);
        // UserService.getAddressBooks (paged, searched) / saveAddressBook
        route("GET", "/api/v2/customer/address_books", true, this::addressBookPage);
        route("POST", "/api/v2/customer/address_books", true, this::saveAddressBookEntry);
        // UserService.getWeightList (customer / guest)
        route("GET", "/api/v1/sample_items", true, this::sampleItems);
        route("GET", "/api/v1/public/sample_items", false, this::sampleItems);
        // UserService.getTerms
        route("GET", "/api/v1/terms", false, this::termsList);
        // UserService.getChargeableWeight (customer / guest)
        route("GET", "/api/v2/packages/chargeable_weight", true, this::chargeableWeight);
        route("GET", "/api/v2/public/packages/chargeable_weight", false, this::chargeableWeight);

        // Booking (package, courier, payment, time slots; placing the order):
        // UserService.getPackagePricesStartingFrom (PackageViewNew)
        route("GET", "/api/v2/customer/packages/prices/starting_from", true, this::packagePrices);
        // UserService.getCourierPackages (CouriersView)
        route("GET", "/api/v2/packages/prices/?", true, this::courierPrices);
        // UserService.getPaymentMethodsForPrice (PaymentTypeViewNew)
        route("GET", "/api/v2/customer/payment_methods", true, this::paymentMethods);
        // UserService.getPackageTimeSlots / getSupplierTimeSlots (TimeSlotNewDialog, UpdateTimeSlotDialog)
        route("GET", "/api/v2/customer/timeslots", true, this::timeSlots);
        // UserService.createOrderV2 (HomeFragmentNew's "Place an order")
        route("POST", "/api/v2/customer/order", true, this::createOrder);
        // UserService.getMobileOrder / getOrderHistory (order details after OrderSuccessActivityNew)
        route("GET", "/api/v2/customer/order/(\\d+)/mobile", true, this::mobileOrder);
        route("GET", "/api/v1/order/(\\d+)/history_items", true, this::orderHistory);
        // UserService.getAirwaybillUrl / getInternationalInvoiceUrl
        route("GET", "/api/v1/customer/order/(\\d+)/airwaybill", true, this::airwayBill);
        route("GET", "/api/v1/customer/order/international/(\\d+)/invoice", true, this::invoice);
        // UserService.requestOrderNewPayment (the details' pay button)
        route("POST", "/api/v1/order/(\\d+)/order-payment", true, this::orderPayment);
        // The pages those answers link to, opened outside the app: the airway bill, the invoice
        // and the billing stand-in's page of a payment URL
        route("GET", "/documents/(awb|invoice)/([^/]+)\\.pdf", false, this::document);
        route("GET", "/billing/([^/]+)", false, this::billingPage);
        // After-care (feedback on a completed order, the driver's position):
        // UserService.needsCustomerFeedback / submitFeedback (ComplatedOrderDetailsNewFragment)
        route("GET", "/api/v1/customer/order/(\\d+)/customer_feedback", true, this::customerFeedback);
        route("POST", "/api/v1/customer/order/(\\d+)/save_customer_feedback", true, this::saveCustomerFeedback);
        // UserService.getDriverLocation (OpenOrderDriverTrackMapNewFragment)
        route("GET", "/api/v1/customer/order/(\\d+)/driver/location", true, this::driverLocation);
        // UserService.getOrderDriver (AssignDriverActivity, from the driver-assigned push)
        route("GET", "/api/v1/customer/order/(\\d+)/driver", true, this::orderDriver);
        // Deep link to an order: PublicService.getPublicOrder (RescheduleUpdateActivity)
        // and PublicService.updateOrderTimeslot (RescheduleUpdateInfoActivityNew), by order number.
        route("GET", "/api/v1/public/order/([^/]+)", false, this::publicOrder);
        route("PUT", "/api/v1/customer/order/([^/]+)/(pickup|delivery)_timeslot", true, this::changeTimeSlot);

        // Pushes (MyGcmListenerService, ActionPushActivityNew):
        // UserService.updatePushLog ("received" by the service, "viewed" by the action screen)
        route("PUT", "/api/v1/customer/push_log/(\\d+)", true, this::updatePushLog);
        // PublicService.updateOrderLocation (RecipientLocationActivityNew), by order number
        route("PUT", "/api/v2/customer/order/([^/]+)/location", true, this::updateOrderLocation);
        // PublicService.updateOrderTimeslotV2 (UpdateTimeSlotNewTask), by order number
        route("PUT", "/api/v2/customer/order/([^/]+)/timeslot/(pickup|drop_off)", true, this::updateOrderTimeslot);
        // Orders after booking (my orders, details, cancel, time slots):
        // UserService.updateOrderStatus (the details' cancel); the time-slot change is the push
        // jobs' route above (PublicService.updateOrderTimeslotV2)
        route("PUT", "/api/v1/customer/order/(\\d+)/status", true, this::updateOrderStatus);
        // Device registration: UserService.registerDevice (RegisterDeviceTokenTask, from HomeActivity)
        route("POST", "/api/v1/customer/register_device", true, this::registerDevice);
    }

    private Reply appVersions(Req req, Matcher m) throws JSONException {
        JSONArray list = new JSONArray();
        for (String name : appVersions) {
            JSONObject v = new JSONObject();
            v.put("version_name", name);
            v.put("message", "Version " + name + " is available. Please update the app.");
            list.put(v);
        }
        return Reply.success(list);
    }

    private Reply authenticate(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        if (body == null) return Reply.fail(400, "A JSON body is required", "bad_request");
        String username = body.optString("username", "").trim();
        String password = body.isNull("password") ? null : body.optString("password");
        if (username.isEmpty() || password == null || password.isEmpty()) {
            return Reply.fail(400, "username and password are required", "bad_request");
        }
        Customer c = customersByEmail.get(username.toLowerCase(Locale.ROOT));
        if (c == null || c.password == null || !MessageDigest.isEqual(c.password.getBytes(StandardCharsets.UTF_8),
                password.getBytes(StandardCharsets.UTF_8))) {
            // Not 401: the app's OkHttp authenticator reacts to 401 by asking AccountManager for a
            // token, which on re-authentication would loop. Any other non-2xx makes authenticate()
            // return null, which LoginActivity shows as "invalid login or password".
            return Reply.fail(400, "Invalid login or password", "bad_credentials");
        }
        JSONObject data = new JSONObject();
        data.put("id_token", issueToken(c));
        return Reply.success(data);
    }

    private Reply account(Req req, Matcher m) throws JSONException {
        return Reply.success(customerJson(req.customer));
    }

    private Reply marketplace(Req req, Matcher m) throws JSONException {
        Marketplace mp = null;
        String header = req.header("marketplace_id");
        if (header != null) {
            try {
                mp = marketplaces.get(Long.parseLong(header.trim()));
            } catch (NumberFormatException ignored) {
                // falls back to the customer's marketplace
            }
        }
        if (mp == null) mp = marketplaces.get(req.customer.marketplaceId);
        if (mp == null) return Reply.fail(404, "Marketplace not found", "not_found");
        return Reply.success(marketplaceJson(mp));
    }

    private Reply promos(Req req, Matcher m) throws JSONException {
        JSONArray list = new JSONArray();
        for (Promo p : req.customer.promos) list.put(promoJson(p));
        return Reply.success(list);
    }

    private Reply mapProvider(Req req, Matcher m) throws JSONException {
        return Reply.success(mapProviderJson());
    }

    private Reply mostUsedAddresses(Req req, Matcher m) throws JSONException {
        JSONObject data = new JSONObject();
        JSONArray senders = new JSONArray();
        for (JSONObject a : req.customer.senderLocations) senders.put(new JSONObject(a.toString()));
        JSONArray recipients = new JSONArray();
        for (JSONObject a : req.customer.recipientLocations) recipients.put(new JSONObject(a.toString()));
        data.put("sender_locations", senders);
        data.put("recipient_locations", recipients);
        return Reply.success(data);
    }

    private static final int ORDERS_PAGE_SIZE = 10;

    /** One page (1-based, ORDERS_PAGE_SIZE rows) of the customer's sent or received orders. */
    private Reply ordersPage(Req req, Matcher m) throws JSONException {
        List<JSONObject> orders = "false".equals(req.query.get("sender"))
                ? req.customer.receivedOrders : req.customer.sentOrders;
        int page = Math.max(1, Integer.parseInt(req.query.getOrDefault("page", "1")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * ORDERS_PAGE_SIZE; i < Math.min(orders.size(), page * ORDERS_PAGE_SIZE); i++) {
            list.put(new JSONObject(orders.get(i).toString()));
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("total", orders.size());
        return Reply.success(data);
    }

    private Reply countryList(Req req, Matcher m) throws JSONException {
        JSONArray list = new JSONArray();
        for (Country c : countries.values()) list.put(countryJson(c));
        return Reply.success(list);
    }

    // ---- home drawer jobs

    /** Changes the customer's fields the body carries (first_name, last_name, email, phone). */
    private Reply updateCustomer(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        if (body == null) return Reply.fail(400, "A JSON body is required", "bad_request");
        Customer c = req.customer;
        String email = body.optString("email", c.email).trim();
        String key = email.toLowerCase(Locale.ROOT);
        Customer other = customersByEmail.get(key);
        if (email.isEmpty() || (other != null && other != c)) {
            return Reply.error(400, "This e-mail is used by another customer", "email_exists");
        }
        customersByEmail.remove(c.email.toLowerCase(Locale.ROOT));
        c.email = email;
        customersByEmail.put(key, c);
        c.firstName = body.optString("first_name", c.firstName);
        c.lastName = body.optString("last_name", c.lastName);
        String phone = body.optString("phone", c.phone);
        if (phone != null && !phone.equals(c.phone)) c.validPhone = false;
        c.phone = phone;
        return Reply.success(customerJson(c));
    }

    /** Sets a new password when current_password is the customer's password. */
    private Reply changePassword(Req req, Matcher m) {
        JSONObject body = req.json();
        String password = body == null ? "" : body.optString("password", "");
        if (password.isEmpty()) return Reply.error(400, "A new password is required", "bad_request");
        if (!req.customer.password.equals(body.optString("current_password", null))) {
            return Reply.error(400, "The current password is not correct", "invalid_password");
        }
        req.customer.password = password;
        return Reply.success(null);
    }

    /** Sets the customer's push and SMS flags that the body (SettingsDto by Gson) carries. */
    private Reply saveSettings(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        if (body == null) return Reply.fail(400, "A JSON body is required", "bad_request");
        req.customer.pushStatus = body.optBoolean("pushStatus", req.customer.pushStatus);
        req.customer.smsStatus = body.optBoolean("smsStatus", req.customer.smsStatus);
        return Reply.success(customerJson(req.customer));
    }

    /**
     * The cash-on-delivery status of an order follows where its cash is: still with the recipient,
     * collected by the courier, with the company (the merchant may withdraw it), paid to the
     * merchant. The app names the statuses by its TransactionListPages names.
     */
    private static final String[] COD_STATUSES = {"COD_TO_BE_COLLECTED", "COD_COLLECTED", "WITHDRAWABLE", "WITHDRAWN"};
    private static final List<String> CASH_PLACES = Arrays.asList("recipient", "courier", "company", "merchant");

    private static String codStatus(CodOrder o) {
        return COD_STATUSES[CASH_PLACES.indexOf(o.cashWith)];
    }

    /** The customer's cash-on-delivery orders created within from_date..to_date (yyyy-MM-dd). */
    private static List<CodOrder> codOrdersInRange(Req req) {
        LocalDate from = req.query.containsKey("from_date") ? LocalDate.parse(req.query.get("from_date")) : LocalDate.MIN;
        LocalDate to = req.query.containsKey("to_date") ? LocalDate.parse(req.query.get("to_date")) : LocalDate.MAX;
        List<CodOrder> found = new ArrayList<>();
        for (CodOrder o : req.customer.codOrders) {
            if (!o.created.isBefore(from) && !o.created.isAfter(to)) found.add(o);
        }
        return found;
    }

    private Reply codStatusCounts(Req req, Matcher m) throws JSONException {
        List<CodOrder> orders = codOrdersInRange(req);
        JSONArray counts = new JSONArray();
        for (String status : COD_STATUSES) {
            int count = 0;
            for (CodOrder o : orders) if (codStatus(o).equals(status)) count++;
            counts.put(new JSONObject().put("cod_status", status).put("count", count));
        }
        return Reply.success(counts);
    }

    /** The orders of one cash-on-delivery status with their cash and delivery-charge totals. */
    private Reply codTransactions(Req req, Matcher m) throws JSONException {
        String status = req.query.get("cod_status");
        if (!Arrays.asList(COD_STATUSES).contains(status)) {
            return Reply.error(400, "Unknown cod_status " + status, "bad_request");
        }
        JSONArray list = new JSONArray();
        double cod = 0;
        double charges = 0;
        for (CodOrder o : codOrdersInRange(req)) {
            if (!codStatus(o).equals(status)) continue;
            cod += o.cod;
            charges += o.deliveryCharge;
            list.put(new JSONObject().put("order_code", o.code).put("supplier_name", o.supplier)
                    .put("recipient", o.recipient).put("order_status", o.orderStatus)
                    .put("cod_charge", o.cod).put("delivery_charge", o.deliveryCharge));
        }
        JSONObject data = new JSONObject();
        data.put("total_cod", cod);
        data.put("total_delivery_charge", charges);
        data.put("items", new JSONObject().put("total", list.length()).put("list", list));
        return Reply.success(data);
    }

    // ---- registration, recovery, verification, recipient and Facebook jobs

    private Reply register(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        if (body == null) return Reply.fail(400, "A JSON body is required", "bad_request");
        String email = body.optString("username", "").trim();
        String password = body.optString("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return Reply.fail(400, "username and password are required", "bad_request");
        }
        if (customersByEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            return Reply.error(400, "E-mail " + email + " is already in use", "email_in_use");
        }
        long id = addCustomer(email, password, body.optString("first_name", null),
                body.optString("last_name", null), body.optString("phone", null));
        String marketplace = req.header("marketplace_id");
        if (marketplace != null && marketplace.matches("\\d+") && marketplaces.containsKey(Long.parseLong(marketplace))) {
            customers.get(id).marketplaceId = Long.parseLong(marketplace);
        }
        JSONObject data = new JSONObject();
        data.put("id_token", issueToken(customers.get(id)));
        return Reply.success(data);
    }

    private Reply requestPasswordReset(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        String email = body == null ? "" : body.optString("email", "").trim();
        if (!customersByEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            return Reply.fail(400, "No customer with e-mail " + email, "not_found");
        }
        passwordResets.add(email + " " + body.optString("redirect_url", ""));
        return Reply.success(JSONObject.NULL);
    }

    private Reply sendVerificationCode(Req req, Matcher m) throws JSONException {
        if (req.customer.phone == null || req.customer.phone.isEmpty()) {
            return Reply.fail(400, "No phone number to verify", "no_phone");
        }
        req.customer.verificationCode = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        return Reply.success(JSONObject.NULL);
    }

    private Reply verifyCode(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        String code = body == null ? "" : body.optString("value", "");
        Customer c = req.customer;
        if (c.verificationCode == null || !c.verificationCode.equals(code)) {
            return Reply.fail(400, "The verification code is not valid", "bad_code");
        }
        c.verificationCode = null;
        c.validPhone = true;
        return Reply.success(JSONObject.NULL);
    }

    private Reply validateRecipient(Req req, Matcher m) throws JSONException {
        Long id = recipientOrders.get(m.group(1));
        if (id == null) return Reply.fail(404, "No order " + m.group(1), "not_found");
        Customer c = customers.get(id);
        long now = System.currentTimeMillis() / 1000L;
        JSONObject data = new JSONObject();
        data.put("customer_dto", customerJson(c));
        data.put("has_session", c.lastTokenSerial > revokedUpTo && c.lastTokenExpiry > now);
        data.put("activated", c.password != null);
        data.put("facebook_customer", false);
        data.put("facebook_id", JSONObject.NULL);
        return Reply.success(data);
    }

    private Reply supportedCountries(Req req, Matcher m) throws JSONException {
        JSONArray list = new JSONArray();
        for (long id : supportedMarketplaces) {
            JSONObject o = marketplaceJson(marketplaces.get(id));
            o.put("decimal_point", marketplaces.get(id).settings.optInt("decimalPoint", 2));
            list.put(o);
        }
        return Reply.success(list);
    }

    /** The Facebook user {id, first name, last name} of the body's access_token; null when unknown. */
    private String[] facebookUser(JSONObject body) {
        return body == null ? null : facebookTokens.get(body.optString("access_token", ""));
    }

    private Customer facebookCustomer(String facebookId) {
        for (Customer c : customers.values()) {
            if (facebookId.equals(c.facebookId)) return c;
        }
        return null;
    }

    private Reply facebookAuthenticate(Req req, Matcher m) throws JSONException {
        String[] fb = facebookUser(req.json());
        if (fb == null) return Reply.fail(400, "Invalid Facebook access token", "bad_token");
        Customer c = facebookCustomer(fb[0]);
        if (c == null) return Reply.fail(400, "No customer for this Facebook user", "not_found");
        JSONObject data = new JSONObject();
        data.put("id_token", issueToken(c));
        return Reply.success(data);
    }

    private Reply facebookProfile(Req req, Matcher m) throws JSONException {
        String[] fb = facebookUser(req.json());
        if (fb == null) return Reply.fail(400, "Invalid Facebook access token", "bad_token");
        Customer c = facebookCustomer(fb[0]);
        JSONObject data = new JSONObject();
        if (c != null) {
            data.put("id_token", issueToken(c));
        } else {
            JSONObject user = new JSONObject();
            user.put("user_id", fb[0]);
            user.put("first_name", fb[1]);
            user.put("last_name", fb[2]);
            data.put("user", user);
        }
        return Reply.success(data);
    }

    private Reply facebookRegister(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        String[] fb = facebookUser(body);
        if (fb == null) return Reply.fail(400, "Invalid Facebook access token", "bad_token");
        JSONObject customer = body.optJSONObject("customer");
        String email = customer == null ? "" : customer.optString("email", "").trim();
        if (email.isEmpty()) return Reply.fail(200, "An e-mail is required", "bad_request");
        if (customersByEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            return Reply.fail(200, "E-mail " + email + " is already in use", "email_in_use");
        }
        if (facebookCustomer(fb[0]) != null) return Reply.fail(200, "This Facebook user is registered", "exists");
        byte[] secret = new byte[18];
        random.nextBytes(secret);
        long id = addCustomer(email, B64.encodeToString(secret), customer.optString("first_name", fb[1]),
                customer.optString("last_name", fb[2]), customer.optString("phone", null));
        customers.get(id).facebookId = fb[0];
        JSONObject data = new JSONObject();
        data.put("id_token", issueToken(customers.get(id)));
        return Reply.success(data);
    }

    // ---- install referrer job

    /**
     * Records an order with this public id whose recipient has no account yet: a customer with
     * these details and no password, whom the recipient validation reports as not activated.
     */
    public synchronized long addRecipientOrder(String publicId, String email, String firstName,
            String lastName, String phone) {
        long id = addCustomer(email, "", firstName, lastName, phone);
        customers.get(id).password = null;
        recipientOrders.put(publicId, id);
        return id;
    }

    /** Gives the not yet activated customer customer_id the body's password, names and e-mail. */
    private Reply activateRecipient(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        Customer c = body == null ? null : customers.get(body.optLong("customer_id"));
        if (c == null) return Reply.fail(404, "No recipient to activate", "not_found");
        if (c.password != null) return Reply.fail(400, "The recipient is already activated", "activated");
        String password = body.optString("password", "");
        String email = body.optString("email", c.email).trim();
        Customer other = customersByEmail.get(email.toLowerCase(Locale.ROOT));
        if (password.isEmpty() || email.isEmpty()) {
            return Reply.fail(400, "e-mail and password are required", "bad_request");
        }
        if (other != null && other != c) {
            return Reply.fail(400, "E-mail " + email + " is already in use", "email_in_use");
        }
        customersByEmail.remove(c.email.toLowerCase(Locale.ROOT));
        c.email = email;
        customersByEmail.put(email.toLowerCase(Locale.ROOT), c);
        c.password = password;
        c.firstName = body.optString("first_name", c.firstName);
        c.lastName = body.optString("last_name", c.lastName);
        JSONObject data = new JSONObject();
        data.put("id_token", issueToken(c));
        return Reply.success(data);
    }

    // ---- customize job: promo check, photo upload

    /**
     * The discount a promo code gives on the quoted price the request names (price_id):
     * "percent_discount" takes benefit_value percent of it, "absolute_discount" benefit_value, at
     * most the price, "free_order" all of it. A signed-in customer's own codes count; an empty code
     * asks for an offer to show, a public code, of which the stand-in holds none (a fail envelope,
     * which the app passes over). Unknown codes and prices answer an error envelope, whose message
     * the app shows.
     */
    private Reply checkPromo(Req req, Matcher m) throws JSONException {
        String code = req.query.getOrDefault("promo_code", "").trim();
        Promo promo = null;
        List<Promo> held = req.customer == null ? Collections.emptyList() : req.customer.promos;
        for (Promo p : held) {
            if (code.isEmpty() ? p.isPublic : p.code.equalsIgnoreCase(code)) {
                promo = p;
                break;
            }
        }
        if (promo == null && code.isEmpty()) return Reply.fail(404, "No promotion on offer", "not_found");
        if (promo == null) return Reply.error(400, "Promo code " + code + " is not valid", "invalid_promo");
        Double price = null;
        try {
            price = prices.get(Long.parseLong(req.query.getOrDefault("price_id", "")));
        } catch (NumberFormatException ignored) {
            // no such price
        }
        if (price == null) return Reply.error(400, "Unknown price " + req.query.get("price_id"), "bad_request");
        JSONObject data = promoJson(promo);
        data.put("discount", discount(promo, price));
        return Reply.success(data);
    }

    /** What the promo takes off this price, by the app's benefit types; unknown types take nothing. */
    private static double discount(Promo promo, double price) {
        switch (promo.benefitType) {
            case "percent_discount": return round2(price * promo.benefitValue / 100);
            case "absolute_discount": return Math.min(promo.benefitValue, price);
            case "free_order": return price;
            default: return 0;
        }
    }

    /** Stores the multipart body's "uploadFile" part and answers its record (FileUploadData). */
    private Reply uploadFile(Req req, Matcher m) throws JSONException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(req.header("Content-Type")));
        if (!boundary.find()) return Reply.fail(400, "A multipart body is required", "bad_request");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"uploadFile\"")) continue;
            StoredFile f = new StoredFile();
            f.id = files.size() + 1L;
            f.name = "file";
            f.contentType = "application/octet-stream";
            for (String line : part.substring(0, end).split("\r\n")) {
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
                if (name.find()) f.name = name.group(1);
                if (line.regionMatches(true, 0, "Content-Type:", 0, 13)) f.contentType = line.substring(13).trim();
            }
            f.bytes = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            files.add(f);
            return Reply.success(new JSONObject().put("id", f.id).put("name", f.name).put("key", "file-" + f.id)
                    .put("content_type", f.contentType).put("url", url() + "/api/v1/file/" + f.id + "/" + f.name));
        }
        return Reply.fail(400, "No uploadFile part", "bad_request");
    }

    private Reply uploadedFile(Req req, Matcher m) {
        int i = Integer.parseInt(m.group(1)) - 1;
        if (i < 0 || i >= files.size()) return Reply.fail(404, "No file " + m.group(1), "not_found");
        return Reply.file(files.get(i).bytes, files.get(i).contentType);
    }

    // ---- booking jobs: addresses and parcel

    private static JSONObject named(List<JSONObject> list, String name) {
        for (JSONObject o : list) if (o.optString("name").equalsIgnoreCase(name)) return o;
        throw new IllegalArgumentException("no " + name);
    }

    /** The entries of list whose key equals the query parameter (all when it is absent), at most size. */
    private static JSONArray filtered(List<JSONObject> list, String key, Req req) {
        String wanted = req.query.get(key);
        int size = Integer.parseInt(req.query.getOrDefault("size", "20"));
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            if (out.length() < size && (wanted == null || String.valueOf(o.optLong(key)).equals(wanted))) out.put(o);
        }
        return out;
    }

    private Reply citiesOf(Req req, Matcher m) {
        return Reply.success(filtered(cities, "country_id", req));
    }

    private Reply neighborhoodsOf(Req req, Matcher m) {
        return Reply.success(filtered(neighborhoods, "city_id", req));
    }

    private static final int ADDRESS_BOOK_PAGE_SIZE = 10;

    /**
     * One page (0-based, as ResourcePager counts) of the customer's address book: the entries in
     * country_id when given whose name, address or phone contains search.
     */
    private Reply addressBookPage(Req req, Matcher m) throws JSONException {
        String search = req.query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        String country = req.query.get("country_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : addressBooks.getOrDefault(req.customer.id, Collections.emptyList())) {
            String text = (a.optString("name") + " " + a.optString("address") + " " + a.optString("phone")).toLowerCase(Locale.ROOT);
            if (text.contains(search) && (country == null || country.equals(String.valueOf(a.getJSONObject("country").optLong("id"))))) {
                found.add(a);
            }
        }
        int page = Math.max(0, Integer.parseInt(req.query.getOrDefault("page", "0")));
        JSONArray list = new JSONArray();
        for (int i = page * ADDRESS_BOOK_PAGE_SIZE; i < Math.min(found.size(), (page + 1) * ADDRESS_BOOK_PAGE_SIZE); i++) {
            list.put(new JSONObject(found.get(i).toString()));
        }
        return Reply.success(new JSONObject().put("list", list).put("total", found.size()));
    }

    private Reply saveAddressBookEntry(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        if (body == null || body.optString("name", "").trim().isEmpty()) {
            return Reply.fail(400, "A name is required", "bad_request");
        }
        return Reply.success(storeAddressBookEntry(req.customer, body));
    }

    /**
     * Stores the body as a new entry, or in place of the customer's entry with its id. Country,
     * city and neighbourhood are completed from the ids or names sent (code, names, ids), and
     * the address text is "building, neighbourhood, city".
     */
    private JSONObject storeAddressBookEntry(Customer customer, JSONObject body) throws JSONException {
        JSONObject entry = new JSONObject(body.toString());
        JSONObject country = entry.optJSONObject("country") == null ? new JSONObject() : entry.getJSONObject("country");
        for (Country c : countries.values()) {
            if (c.id == country.optLong("id", -1) || c.name.equalsIgnoreCase(country.optString("name"))) {
                entry.put("country", new JSONObject().put("id", c.id).put("name", c.name).put("code", c.shortName));
            }
        }
        entry.put("city", place(cities, entry.optJSONObject("city"), "country_id", entry.optJSONObject("country")));
        entry.put("neighborhood", place(neighborhoods, entry.optJSONObject("neighborhood"), "city_id", entry.getJSONObject("city")));
        entry.put("address", entry.optString("building") + ", " + entry.getJSONObject("neighborhood").optString("name")
                + ", " + entry.getJSONObject("city").optString("name"));
        List<JSONObject> book = addressBooks.computeIfAbsent(customer.id, k -> new ArrayList<>());
        for (int i = 0; i < book.size(); i++) {
            if (book.get(i).getLong("id") == entry.optLong("id", -1)) {
                book.set(i, entry);
                return entry;
            }
        }
        entry.put("id", nextAddressBookId++);
        book.add(entry);
        return entry;
    }

    /** The known place of list (within parent) that sent names by id or name; else sent as it is. */
    private static JSONObject place(List<JSONObject> list, JSONObject sent, String parentKey, JSONObject parent)
            throws JSONException {
        if (sent == null) return new JSONObject();
        for (JSONObject o : list) {
            boolean inParent = parent == null || o.optLong(parentKey) == parent.optLong("id", o.optLong(parentKey));
            if (inParent && (o.optLong("id") == sent.optLong("id", -1) || o.optString("name").equalsIgnoreCase(sent.optString("name")))) {
                return new JSONObject().put("id", o.getLong("id")).put("name", o.getString("name"));
            }
        }
        return sent;
    }

    /** Volumetric weight in kg (cm) or lb (inches): length × width × height over 5000 or 139. */
    private static double volumetricWeight(double length, double width, double height, boolean metric) {
        return Math.round(length * width * height / (metric ? 5000.0 : 139.0) * 100) / 100.0;
    }

    private static final double CM_PER_INCH = 2.54;

    /** The sample parcels with their sizes in inches and volumetric weights in kg and lb. */
    private Reply sampleItems(Req req, Matcher m) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject item : sampleItems) {
            JSONObject o = new JSONObject(item.toString());
            double[] cm = {o.getDouble("length_in_cm"), o.getDouble("width_in_cm"), o.getDouble("height_in_cm")};
            double[] in = new double[3];
            for (int i = 0; i < 3; i++) in[i] = Math.round(cm[i] / CM_PER_INCH * 10) / 10.0;
            o.put("image", url() + o.getString("image"));
            o.put("length_in_in", in[0]).put("width_in_in", in[1]).put("height_in_in", in[2]);
            o.put("weight_in_kg", volumetricWeight(cm[0], cm[1], cm[2], true));
            // The app reads the pound weight under this key.
            o.put("weigh_in_lb", volumetricWeight(in[0], in[1], in[2], false));
            list.put(o);
        }
        return Reply.success(new JSONObject().put("list", list).put("total", list.length()));
    }

    private Reply termsList(Req req, Matcher m) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject t : terms.values()) list.put(new JSONObject(t.toString()));
        return Reply.success(new JSONObject().put("list", list));
    }

    /** The chargeable weight: the larger of the actual weight and the dimensions' volumetric weight. */
    private Reply chargeableWeight(Req req, Matcher m) {
        try {
            double length = Double.parseDouble(req.query.get("length"));
            double width = Double.parseDouble(req.query.get("width"));
            double height = Double.parseDouble(req.query.get("height"));
            double weight = Double.parseDouble(req.query.getOrDefault("weight", "0"));
            boolean metric = !"IMPERIAL".equals(req.query.get("unit"));
            return Reply.success(Math.max(weight, volumetricWeight(length, width, height, metric)));
        } catch (NullPointerException | NumberFormatException e) {
            return Reply.fail(400, "length, width, height and weight must be numbers", "bad_request");
        }
    }

    // ---- booking: prices, couriers, payment methods, time slots, orders

    /** A package type the stand-in prices: base + per km + per chargeable kg. */
    private static final class PackageType {
        final int id;
        final String name;
        final String courierType;
        final String description;
        final double base;
        final double perKm;
        final double perKg;
        /** Local time of day after which a pickup today misses this package; null for none. */
        java.time.LocalTime cutOff;

        PackageType(int id, String name, String courierType, String description, double base,
                double perKm, double perKg, java.time.LocalTime cutOff) {
            this.id = id;
            this.name = name;
            this.courierType = courierType;
            this.description = description;
            this.base = base;
            this.perKm = perKm;
            this.perKg = perKg;
            this.cutOff = cutOff;
        }
    }

    /** A courier company: the courier types it carries, its price factor and its reach in km. */
    private static final class Supplier {
        final int id;
        final String name;
        final double rating;
        final double factor;
        final double maxKm;
        final List<String> courierTypes;

        Supplier(int id, String name, double rating, double factor, double maxKm, String... courierTypes) {
            this.id = id;
            this.name = name;
            this.rating = rating;
            this.factor = factor;
            this.maxKm = maxKm;
            this.courierTypes = Arrays.asList(courierTypes);
        }
    }

    private final Map<Integer, PackageType> packageTypes = new LinkedHashMap<>();
    private final Map<Integer, Supplier> suppliers = new LinkedHashMap<>();

    {
        packageTypes.put(1, new PackageType(1, "Urgent", "BULLET", "Within 3 hours", 30, 1.0, 3, null));
        packageTypes.put(2, new PackageType(2, "Same day", "SAME_DAY", "Delivered today", 20, 0.6, 2,
                java.time.LocalTime.of(14, 0)));
        packageTypes.put(3, new PackageType(3, "Saver", "IN_5_DAYS", "Within 5 days", 10, 0.3, 1, null));
        suppliers.put(1, new Supplier(1, "Falcon Express", 4.5, 1.0, 200, "BULLET", "SAME_DAY", "IN_5_DAYS"));
        suppliers.put(2, new Supplier(2, "Oasis Couriers", 4.0, 0.9, 1000, "SAME_DAY", "IN_5_DAYS"));
    }

    /** A booked order, as the customer created it. */
    private static final class Order {
        long id;
        String number;
        String publicId;
        Customer customer;
        JSONObject sender;
        JSONObject recipient;
        JSONObject dimensions;
        double chargeableWeight;
        double distanceKm;
        PackageType packageType;
        Supplier supplier;
        String paymentType;
        String payer;
        /** What the customer pays for the service: the quoted price less the promo's discount. */
        double price;
        double discount;
        double cod;
        String promoCode;
        boolean international;
        int pickupSlotId;
        String pickupTime;
        int dropOffSlotId;
        String dropOffTime;
        String status = "unassigned";
        String paymentUrl;
        boolean paid;
        String note;
        String referenceId;
        boolean fragile;
        double parcelValue;
        int pieceCount;
        String recipientNotAvailable;
        String created;
        /** {status, server time} pairs, oldest first. */
        final List<String[]> history = new ArrayList<>();
        /** After booking: the parcel photos' URLs, the courier's driver and position, the proof of
         *  delivery (recipient's name, ID card and signature URLs) and the customer's feedback. */
        JSONArray photos = new JSONArray();
        JSONObject driver;
        double driverLat;
        double driverLon;
        String actualRecipient;
        String idCardUrl;
        String signatureUrl;
        JSONObject feedback;
    }

    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private long nextOrderId = 1001;

    /** The local time of day after which a pickup today misses this package (null: never). */
    public synchronized void setCutOff(String courierType, java.time.LocalTime cutOff) {
        for (PackageType p : packageTypes.values()) if (p.courierType.equals(courierType)) p.cutOff = cutOff;
    }

    /**
     * Books an order for the customer with this e-mail through the same code as POST
     * /api/v2/customer/order: Dubai to Abu Dhabi, a 20x20x20 cm 2 kg parcel, the "Same day" package
     * with Falcon Express, paid by paymentType ("cash", "paypal", "pay_fort", "credit_balance"),
     * force-created (no cut-off). Returns the order id.
     */
    public synchronized long placeOrder(String email, String paymentType, String... photoUrls) {
        try {
            return placeOrder(email, addressJson("Omar Said", "971500000099", 24.4539, 54.3773, "Abu Dhabi"),
                    paymentType, photoUrls);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Books an order as {@link #placeOrder(String, String, String...)} does, but to the customer
     * with recipientEmail (their name and phone), so it is in that customer's received orders.
     */
    public synchronized long placeOrderTo(String email, String recipientEmail, String paymentType) {
        Customer r = customersByEmail.get(recipientEmail.toLowerCase(Locale.ROOT));
        try {
            return placeOrder(email, addressJson(r.firstName + " " + r.lastName, r.phone, 24.4539, 54.3773, "Abu Dhabi"),
                    paymentType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private long placeOrder(String email, JSONObject recipient, String paymentType, String... photoUrls) throws JSONException {
        Customer c = customersByEmail.get(email.toLowerCase(Locale.ROOT));
        JSONObject body = new JSONObject()
                .put("sender_data", addressJson(c.firstName + " " + c.lastName, c.phone, 25.2048, 55.2708, "Dubai"))
                .put("recipient_data", recipient)
                .put("dimensions", new JSONObject().put("unit", "metric").put("length", 20)
                        .put("width", 20).put("height", 20).put("weight", 2))
                .put("package_type", new JSONObject().put("id", 2).put("package_price", new JSONObject().put("id", 201)))
                .put("payment_type", paymentType).put("payer", "sender").put("force_create", true)
                .put("photos", new JSONArray(Arrays.asList(photoUrls)));
        Reply reply = createOrder(c, body);
        if (!"success".equals(reply.envelope.getString("status"))) {
            throw new IllegalStateException(reply.envelope.optString("message"));
        }
        return reply.envelope.getJSONObject("data").getLong("id");
    }

    /** The order with this id in the shape of GET /api/v2/customer/order/{id}/mobile; null when unknown. */
    public synchronized JSONObject order(long id) {
        try {
            return orders.containsKey(id) ? orderJson(orders.get(id)) : null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject addressJson(String name, String phone, double lat, double lon, String city) throws JSONException {
        return new JSONObject().put("name", name).put("phone", phone).put("lat", lat).put("lon", lon)
                .put("address_type", "RESIDENT").put("street", "Main street").put("building", "1")
                .put("country", new JSONObject().put("id", 1).put("name", "United Arab Emirates").put("code", "AE"))
                .put("city", new JSONObject().put("id", 0).put("name", city));
    }

    private static double number(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? Double.NaN : Double.parseDouble(v);
    }

    /** Great-circle distance in km. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** max(actual weight, L*W*H / 5000) in kg for "metric", (/139, lb) otherwise; kept in the given unit. */
    private static double chargeableWeight(String unit, double l, double w, double h, double weight) {
        double volumetric = l * w * h / ("metric".equalsIgnoreCase(unit) ? 5000.0 : 139.0);
        return Math.ceil(Math.max(weight, volumetric) * 2) / 2;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double price(PackageType p, Supplier s, double km, double kg) {
        return round2((p.base + p.perKm * km + p.perKg * kg) * (s == null ? 1 : s.factor));
    }

    /** The route and parcel of a price query (from_/to_latitude, dimensions.*). */
    private static final class Quote {
        double km;
        double kg;
        boolean domestic;
        String unit;
    }

    private static Quote quote(Map<String, String> q) {
        Quote quote = new Quote();
        quote.km = distanceKm(number(q, "from_latitude"), number(q, "from_longitude"),
                number(q, "to_latitude"), number(q, "to_longitude"));
        quote.unit = q.getOrDefault("dimensions.unit", "metric");
        quote.kg = chargeableWeight(quote.unit, number(q, "dimensions.length"), number(q, "dimensions.width"),
                number(q, "dimensions.height"), number(q, "dimensions.weight"));
        quote.domestic = q.getOrDefault("from_country_id", "").equals(q.getOrDefault("to_country_id", ""));
        return quote;
    }

    private JSONObject priceJson(long id, double total, Quote quote) throws JSONException {
        Marketplace m = marketplaces.get(defaultMarketplaceId);
        return new JSONObject().put("id", id).put("total", total).put("old_total", 0)
                .put("currency", new JSONObject().put("code", m.currencyCode).put("name", m.currencyName))
                .put("chargeable_weight", quote.kg).put("distance", Math.round(quote.km))
                .put("unit", quote.unit);
    }

    private static JSONObject courierTypeJson(PackageType p) throws JSONException {
        return new JSONObject().put("type", p.courierType).put("icon", JSONObject.NULL);
    }

    private List<Supplier> suppliersFor(PackageType p, Quote quote) {
        List<Supplier> found = new ArrayList<>();
        for (Supplier s : suppliers.values()) {
            if (s.courierTypes.contains(p.courierType) && quote.km <= s.maxKm) found.add(s);
        }
        return found;
    }

    private PackageType packageByCourierType(String courierType) {
        for (PackageType p : packageTypes.values()) if (p.courierType.equalsIgnoreCase(courierType)) return p;
        return null;
    }

    private Reply packagePrices(Req req, Matcher m) throws JSONException {
        if (Double.isNaN(number(req.query, "from_latitude")) || Double.isNaN(number(req.query, "to_latitude"))) {
            return Reply.error(400, "Both addresses need a position", "bad_request");
        }
        Quote quote = quote(req.query);
        JSONArray list = new JSONArray();
        for (PackageType p : packageTypes.values()) {
            // "Starting from": the cheapest supplier's price, or the list price without one.
            double lowest = price(p, null, quote.km, quote.kg);
            for (Supplier s : suppliersFor(p, quote)) lowest = Math.min(lowest, price(p, s, quote.km, quote.kg));
            list.put(new JSONObject().put("id", p.id).put("name", p.name).put("description", p.description)
                    .put("courier_type", courierTypeJson(p)).put("price", priceJson(p.id * 100L, lowest, quote)));
        }
        return Reply.success(new JSONObject().put("list", list).put("total", list.length()));
    }

    private Reply courierPrices(Req req, Matcher m) throws JSONException {
        PackageType p = packageByCourierType(req.query.getOrDefault("courier_type", ""));
        if (p == null) return Reply.error(400, "Unknown courier_type", "bad_request");
        Quote quote = quote(req.query);
        JSONArray list = new JSONArray();
        for (Supplier s : suppliersFor(p, quote)) {
            // Each quoted price is kept by id, for the promo check (checkPromo) that names it.
            prices.put(p.id * 100L + s.id, price(p, s, quote.km, quote.kg));
            list.put(new JSONObject().put("id", p.id).put("name", p.name).put("description", p.description)
                    .put("has_supplier", true).put("courier_type", courierTypeJson(p))
                    .put("price", priceJson(p.id * 100L + s.id, price(p, s, quote.km, quote.kg), quote))
                    .put("supplier", new JSONObject().put("id", s.id).put("name", s.name).put("rating", s.rating)));
        }
        if (list.length() == 0) {
            list.put(new JSONObject().put("id", p.id).put("name", p.name).put("has_supplier", false));
        }
        return Reply.success(new JSONObject().put("list", list).put("total", list.length()));
    }

    /** Card and PayPal always; cash on domestic routes; credit balance when it covers the price. */
    private Reply paymentMethods(Req req, Matcher m) throws JSONException {
        long priceId = Long.parseLong(req.query.getOrDefault("price_id", "0"));
        PackageType p = packageTypes.get((int) (priceId / 100));
        if (p == null) return Reply.error(400, "Unknown price_id", "bad_request");
        Quote quote = quote(req.query);
        double total = price(p, suppliers.get((int) (priceId % 100)), quote.km, quote.kg);
        JSONArray list = new JSONArray().put("pay_fort").put("paypal");
        if (quote.domestic) list.put("cash");
        if (req.customer.availableBalance >= total) list.put("credit_balance");
        return Reply.success(list);
    }

    private static final String[][] SLOTS = {{"Morning", "09:00", "12:00"}, {"Afternoon", "12:00", "16:00"},
            {"Evening", "16:00", "20:00"}};

    private java.time.ZoneId zone() {
        return java.time.ZoneId.of(marketplaces.get(defaultMarketplaceId).zoneId);
    }

    /** The day's three slots; each can be booked until an hour before it starts. */
    private Reply timeSlots(Req req, Matcher m) throws JSONException {
        LocalDate day;
        try {
            day = LocalDate.parse(req.query.getOrDefault("date", ""));
        } catch (java.time.format.DateTimeParseException e) {
            return Reply.error(400, "date must be yyyy-MM-dd", "bad_request");
        }
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(zone());
        String type = req.query.getOrDefault("timeslot_type", "PICKUP");
        JSONArray list = new JSONArray();
        for (int i = 0; i < SLOTS.length; i++) {
            java.time.LocalTime start = java.time.LocalTime.parse(SLOTS[i][1]);
            java.time.ZonedDateTime cutOff = day.atTime(start.minusHours(1)).atZone(zone());
            list.put(new JSONObject().put("id", i + 1).put("name", SLOTS[i][0]).put("type", type)
                    .put("start_time", SLOTS[i][1]).put("end_time", SLOTS[i][2])
                    .put("cutoff_time", start.minusHours(1).toString())
                    .put("available", now.isBefore(cutOff))
                    .put("timeslot_availability_id", slotId(day, i))
                    .put("description", SLOTS[i][0] + " " + SLOTS[i][1] + "-" + SLOTS[i][2]));
        }
        return Reply.success(new JSONObject().put("list", list).put("total", list.length()));
    }

    private static int slotId(LocalDate day, int index) {
        return Integer.parseInt(day.toString().replace("-", "")) * 10 + index + 1;
    }

    private static LocalDate slotDay(int slotId) {
        return LocalDate.parse(String.valueOf(slotId / 10), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    private Reply createOrder(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        if (body == null) return Reply.fail(400, "A JSON body is required", "bad_request");
        return createOrder(req.customer, body);
    }

    /** Creates and stores an order from a POST /api/v2/customer/order body. */
    private Reply createOrder(Customer c, JSONObject body) throws JSONException {
        JSONObject sender = body.optJSONObject("sender_data");
        JSONObject recipient = body.optJSONObject("recipient_data");
        JSONObject packageType = body.optJSONObject("package_type");
        JSONObject dims = body.optJSONObject("dimensions");
        if (sender == null || recipient == null || packageType == null || dims == null
                || !body.has("payment_type")) {
            return Reply.error(400, "Addresses, parcel, package and payment type are required", "bad_request");
        }
        long priceId = packageType.optJSONObject("package_price") == null ? 0
                : packageType.getJSONObject("package_price").optLong("id");
        PackageType p = packageTypes.get(packageType.optInt("id"));
        if (p == null || priceId / 100 != p.id) return Reply.error(400, "Unknown package", "bad_request");
        Supplier s = suppliers.get((int) (priceId % 100));
        int pickupSlot = body.optInt("pickup_timeslot_availability_id", 0);
        int dropOffSlot = body.optInt("drop_off_timeslot_availability_id", 0);
        LocalDate pickupDay = pickupSlot > 0 ? slotDay(pickupSlot) : LocalDate.now(zone());
        if (!body.optBoolean("force_create") && p.cutOff != null && pickupDay.equals(LocalDate.now(zone()))
                && java.time.LocalTime.now(zone()).isAfter(p.cutOff)) {
            return Reply.error(400, "The " + p.name + " cut-off time (" + p.cutOff
                    + ") has passed: the pickup moves to the next working day.", "package");
        }
        Order o = new Order();
        o.id = nextOrderId++;
        o.number = String.format(Locale.ROOT, "AW%07d", o.id);
        o.publicId = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        o.customer = c;
        o.sender = sender;
        o.recipient = recipient;
        o.dimensions = dims;
        o.distanceKm = distanceKm(sender.optDouble("lat"), sender.optDouble("lon"),
                recipient.optDouble("lat"), recipient.optDouble("lon"));
        o.chargeableWeight = chargeableWeight(dims.optString("unit", "metric"), dims.optDouble("length"),
                dims.optDouble("width"), dims.optDouble("height"), dims.optDouble("weight"));
        o.packageType = p;
        o.supplier = s;
        o.paymentType = body.getString("payment_type");
        o.payer = body.optString("payer", "sender");
        o.price = price(p, s, o.distanceKm, o.chargeableWeight);
        String promo = body.optString("promo_code", "");
        for (Promo code : c.promos) {
            if (code.code.equalsIgnoreCase(promo)) {
                o.promoCode = code.code;
                o.discount = discount(code, o.price);
                o.price = round2(o.price - o.discount);
                code.countOfUsed++;
            }
        }
        JSONArray charges = body.optJSONArray("charge_items");
        for (int i = 0; charges != null && i < charges.length(); i++) {
            if ("cod".equals(charges.getJSONObject(i).optString("charge_type"))) {
                o.cod = charges.getJSONObject(i).optDouble("charge", 0);
            }
        }
        o.international = sender.optJSONObject("country") != null && recipient.optJSONObject("country") != null
                && sender.getJSONObject("country").optLong("id") != recipient.getJSONObject("country").optLong("id");
        o.pickupSlotId = pickupSlot;
        o.pickupTime = body.optString("pickup_timeslot_time", null);
        o.dropOffSlotId = dropOffSlot;
        o.dropOffTime = body.optString("drop_off_timeslot_time", null);
        if ("paypal".equals(o.paymentType) || "pay_fort".equals(o.paymentType)) {
            o.paymentUrl = url() + "/billing/" + o.publicId;
        }
        o.note = body.isNull("note") ? null : body.optString("note");
        o.referenceId = body.isNull("reference_id") ? null : body.optString("reference_id");
        o.fragile = body.optBoolean("fragile");
        o.parcelValue = body.optDouble("parcel_value", 0);
        o.pieceCount = body.optInt("piece_count", 1);
        o.recipientNotAvailable = body.optString("recipient_not_available", null);
        if (body.optJSONArray("photos") != null) o.photos = body.getJSONArray("photos");
        o.created = SERVER_TIME.format(java.time.Instant.now());
        o.history.add(new String[] {o.status, o.created});
        orders.put(o.id, o);
        c.sentOrders.add(0, orderListJson(o));
        Customer receiver = customerByPhone(recipient.optString("phone", ""));
        if (receiver != null) {
            receiver.receivedOrders.add(0, orderListJson(o));
            recipientOrders.put(o.publicId, receiver.id);
        }
        remember(c.senderLocations, sender);
        remember(c.recipientLocations, recipient);
        JSONObject data = new JSONObject().put("id", o.id).put("order_number", o.number)
                .put("public_id", o.publicId).put("total_charge", o.price)
                .put("payment_url", o.paymentUrl == null ? JSONObject.NULL : o.paymentUrl);
        return Reply.success(data);
    }

    private static final java.time.format.DateTimeFormatter SERVER_TIME = java.time.format.DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC);

    private Customer customerByPhone(String phone) {
        for (Customer c : customers.values()) {
            if (c.phone != null && !phone.isEmpty() && c.phone.replaceAll("\\D", "").endsWith(phone.replaceAll("\\D", ""))) {
                return c;
            }
        }
        return null;
    }

    /** "building, street, city", leaving out the parts the address lacks. */
    private static String addressLine(JSONObject address) {
        JSONObject city = address.optJSONObject("city");
        List<String> parts = new ArrayList<>();
        for (String part : new String[] {address.optString("building", ""), address.optString("street", ""),
                city == null ? "" : city.optString("name", "")}) {
            if (!part.isEmpty()) parts.add(part);
        }
        return String.join(", ", parts);
    }

    /** Puts the address first among the customer's most used ones (the same place moves up). */
    private static void remember(List<JSONObject> locations, JSONObject address) throws JSONException {
        JSONObject copy = new JSONObject(address.toString());
        copy.put("address", addressLine(copy));
        locations.removeIf(a -> a.optDouble("lat") == copy.optDouble("lat") && a.optDouble("lon") == copy.optDouble("lon")
                && a.optString("name").equals(copy.optString("name")));
        locations.add(0, copy);
    }

    private JSONObject currencyJson() throws JSONException {
        Marketplace m = marketplaces.get(defaultMarketplaceId);
        return new JSONObject().put("code", m.currencyCode).put("name", m.currencyName);
    }

    /** Shape read by data/OrderListItem(JSONObject). */
    private JSONObject orderListJson(Order o) throws JSONException {
        return new JSONObject().put("id", o.id).put("order_number", o.number).put("status", o.status)
                .put("sender_name", o.sender.optString("name")).put("recipient_name", o.recipient.optString("name"))
                .put("supplier_name", o.supplier == null ? JSONObject.NULL : o.supplier.name)
                .put("chargeable_weight", o.chargeableWeight)
                .put("package_type", new JSONObject().put("id", o.packageType.id).put("name", o.packageType.name))
                .put("total_charge", o.price).put("created_date", o.created).put("currency", currencyJson())
                .put("paid", o.paid).put("payment_type", o.paymentType)
                .put("dimension_unit", o.dimensions.optString("unit", "metric"))
                .put("driver_name", o.driver == null ? "" : o.driver.optString("name"));
    }

    /** Shape read by data/OrderNew(JSONObject). */
    private JSONObject orderJson(Order o) throws JSONException {
        JSONArray charges = new JSONArray().put(new JSONObject().put("charge_type", "service").put("quantity", 1)
                .put("charge", round2(o.price + o.discount)).put("paid", o.paid).put("payer", o.payer));
        if (o.discount > 0) charges.put(new JSONObject().put("charge_type", "discount").put("quantity", 1).put("charge", o.discount));
        charges.put(new JSONObject().put("charge_type", "total").put("quantity", 1).put("charge", o.price));
        if (o.cod > 0) {
            charges.put(new JSONObject().put("charge_type", "cod").put("quantity", 1).put("charge", o.cod)
                    .put("paid", false).put("payer", "recipient"));
        }
        JSONObject json = new JSONObject().put("id", o.id).put("order_number", o.number).put("public_id", o.publicId)
                .put("status", o.status).put("sender_data", o.sender).put("recipient_data", o.recipient)
                .put("package_type", new JSONObject().put("id", o.packageType.id).put("name", o.packageType.name)
                        .put("description", o.packageType.description).put("courier_type", courierTypeJson(o.packageType)))
                .put("total_charge", o.price).put("currency", currencyJson()).put("created_date", o.created)
                .put("dimensions", o.dimensions).put("chargeable_weight", o.chargeableWeight)
                .put("payment_type", o.paymentType).put("paid", o.paid).put("payer", o.payer)
                .put("charge_items", charges).put("fragile", o.fragile).put("parcel_value", o.parcelValue)
                .put("piece_count", o.pieceCount).put("uae", !o.international)
                .put("pickup_timeslot_availability_id", o.pickupSlotId)
                .put("drop_off_timeslot_availability_id", o.dropOffSlotId)
                .put("customer", new JSONObject().put("id", o.customer.id)
                        .put("name", o.customer.firstName + " " + o.customer.lastName).put("description", o.customer.phone))
                .put("payment_url", o.paymentUrl == null ? JSONObject.NULL : o.paymentUrl);
        if (o.pickupTime != null) json.put("pickup_timeslot_time", o.pickupTime);
        if (o.dropOffTime != null) json.put("drop_off_timeslot_time", o.dropOffTime);
        if (o.supplier != null) json.put("supplier", new JSONObject().put("id", o.supplier.id).put("name", o.supplier.name));
        if (o.promoCode != null) json.put("promo_code", o.promoCode);
        if (o.note != null) json.put("note", o.note);
        if (o.referenceId != null) json.put("reference_id", o.referenceId);
        if (o.recipientNotAvailable != null) json.put("recipient_not_available", o.recipientNotAvailable);
        json.put("photos", o.photos);
        if (o.driver != null) json.put("driver", o.driver);
        json.put("sender_data", addressed(o.sender)).put("recipient_data", addressed(o.recipient));
        if (o.actualRecipient != null) {
            json.put("actual_recipient_name", o.actualRecipient).put("actual_recipient_id_card", o.idCardUrl)
                    .put("actual_recipient_signature", o.signatureUrl);
        }
        return json;
    }

    /** The order with the path's id when the requesting customer sent or receives it; else null. */
    private Order visibleOrder(Req req, Matcher m) {
        Order o = orders.get(Long.parseLong(m.group(1)));
        if (o == null) return null;
        if (o.customer == req.customer) return o;
        Customer receiver = customerByPhone(o.recipient.optString("phone", ""));
        return receiver == req.customer ? o : null;
    }

    private Reply mobileOrder(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        return o == null ? Reply.error(404, "No order " + m.group(1), "not_found") : Reply.success(orderJson(o));
    }

    private Reply orderHistory(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        JSONArray list = new JSONArray();
        for (String[] h : o.history) {
            list.put(new JSONObject().put("status", h[0]).put("date", h[1])
                    .put("lat", o.sender.optDouble("lat")).put("lon", o.sender.optDouble("lon")));
        }
        return Reply.success(new JSONObject().put("list", list).put("total", list.length()));
    }

    private Reply airwayBill(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        return Reply.success(new JSONObject().put("value", url() + "/documents/awb/" + o.number + ".pdf"));
    }

    private Reply invoice(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        if (!o.international) return Reply.error(400, "Order " + o.number + " is not international", "not_international");
        return Reply.success(new JSONObject().put("value", url() + "/documents/invoice/" + o.number + ".pdf"));
    }

    /** The airway bill or (international orders) the invoice: a PDF naming the order's number, addresses and amount. */
    private Reply document(Req req, Matcher m) throws JSONException {
        Order o = null;
        for (Order each : orders.values()) if (each.number.equals(m.group(2))) o = each;
        boolean awb = "awb".equals(m.group(1));
        if (o == null || !(awb || o.international)) return Reply.fail(404, "No document " + req.path, "not_found");
        JSONObject from = addressed(o.sender);
        JSONObject to = addressed(o.recipient);
        return Reply.file(pdf((awb ? "Airway bill " : "Invoice ") + o.number,
                "From: " + from.optString("name") + ", " + from.optString("address"),
                "To: " + to.optString("name") + ", " + to.optString("address"),
                "Amount: " + amount(o.price)), "application/pdf");
    }

    /** The billing stand-in's page of a payment URL: the amount due, and nothing that pays it. */
    private Reply billingPage(Req req, Matcher m) throws JSONException {
        Order o = null;
        for (Order each : orders.values()) if (each.publicId.equals(m.group(1))) o = each;
        if (o == null || o.paymentUrl == null) return Reply.fail(404, "No payment " + m.group(1), "not_found");
        String page = "<html><body><h1>Order " + o.number + "</h1><p>Amount due: " + amount(o.price) + "</p></body></html>";
        return Reply.file(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private String amount(double value) throws JSONException {
        return String.format(Locale.ROOT, "%.2f %s", value, currencyJson().getString("code"));
    }

    /** A one-page PDF with these lines of text (Helvetica, 12 pt); characters outside Latin-1 become "?". */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String content = new String(text.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Sets the order's payment type; card and PayPal answer the billing stand-in's page (never paid). */
    private Reply orderPayment(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        if (o.paid) return Reply.error(400, "Order " + o.number + " is paid", "paid");
        JSONObject body = req.json();
        String type = body == null ? "" : body.optString("payment_type", "");
        if (!Arrays.asList("paypal", "pay_fort", "cash").contains(type)) {
            return Reply.error(400, "Unknown payment_type", "bad_request");
        }
        o.paymentType = type;
        o.paymentUrl = "cash".equals(type) ? null : url() + "/billing/" + o.publicId;
        return Reply.success(o.paymentUrl == null ? JSONObject.NULL : o.paymentUrl);
    }

    // ---- after-care: the courier's progress (test API), feedback, driver location

    /** Test API (the courier's part): the order moves to this OrderStatus value, kept in its history. */
    public synchronized void setOrderStatus(long id, String status) {
        try {
            changeStatus(orders.get(id), status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test API: a driver takes the order and is at this position; the order is then "accepted". */
    public synchronized void assignDriver(long id, String name, String phone, double lat, double lon) {
        try {
            Order o = orders.get(id);
            o.driver = new JSONObject().put("id", 500 + drivers++).put("name", name).put("phone", phone);
            moveDriver(id, lat, lon);
            setOrderStatus(id, "accepted");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private int drivers;

    /** Test API: the assigned driver's device reports this position. */
    public synchronized void moveDriver(long id, double lat, double lon) {
        orders.get(id).driverLat = lat;
        orders.get(id).driverLon = lon;
    }

    /**
     * Test API: the courier hands the parcel to this person, photographing their ID card and
     * signature (stored as files, as an upload is); the order is then "completed". Returns the
     * order's JSON.
     */
    public synchronized JSONObject deliver(long id, String recipientName) {
        Order o = orders.get(id);
        o.actualRecipient = recipientName;
        o.idCardUrl = storeFile("id-card-" + o.number + ".png", "image/png", recipientName.getBytes(StandardCharsets.UTF_8));
        o.signatureUrl = storeFile("signature-" + o.number + ".png", "image/png", recipientName.getBytes(StandardCharsets.UTF_8));
        setOrderStatus(id, "completed");
        return order(id);
    }

    /** Test API: stores a file as POST /api/v1/file/upload does and returns its URL. */
    public synchronized String storeFile(String name, String contentType, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = files.size() + 1L;
        f.name = name;
        f.contentType = contentType;
        f.bytes = bytes;
        files.add(f);
        return url() + "/api/v1/file/" + f.id + "/" + f.name;
    }

    /** Test API: the feedback given on the order ({score, note, rating_type}); null before any. */
    public synchronized JSONObject feedback(long id) {
        return orders.get(id).feedback;
    }

    /** The feedback given (FeedBackItem's shape); a fail while none is, which the app reads as "wanted". */
    private Reply customerFeedback(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        if (o.feedback == null) return Reply.fail(404, "No feedback on order " + o.number, "not_found");
        return Reply.success(o.feedback);
    }

    /** Feedback on a completed order: a score of 1 to 5 and an optional note, once. */
    private Reply saveCustomerFeedback(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        if (!"completed".equals(o.status)) return Reply.error(400, "Order " + o.number + " is not completed", "not_completed");
        if (o.feedback != null) return Reply.error(400, "Order " + o.number + " has feedback", "exists");
        JSONObject body = req.json();
        int score = body == null ? 0 : body.optInt("score");
        if (score < 1 || score > 5) return Reply.error(400, "score must be 1 to 5", "bad_request");
        o.feedback = new JSONObject().put("id", o.id).put("order_id", o.id).put("score", score)
                .put("note", body.isNull("note") ? JSONObject.NULL : body.optString("note"))
                .put("rating_type", body.optString("rating_type", "customer_feedback"));
        if (o.driver != null) o.feedback.put("driver", o.driver);
        return Reply.success(o.feedback);
    }

    /** The order's assigned driver in Driver's shape (first_name, last_name, phone). */
    private Reply orderDriver(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        if (o.driver == null) return Reply.error(404, "Order " + o.number + " has no driver yet", "no_driver");
        String[] name = o.driver.getString("name").split(" ", 2);
        return Reply.success(new JSONObject(o.driver.toString()).put("first_name", name[0])
                .put("last_name", name.length > 1 ? name[1] : ""));
    }

    /** The assigned driver's last reported position while the order is on its way. */
    private Reply driverLocation(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        if (o.driver == null || Arrays.asList("completed", "cancelled").contains(o.status)) {
            return Reply.error(404, "Order " + o.number + " has no driver on the way", "no_driver");
        }
        return Reply.success(new JSONObject().put("lat", o.driverLat).put("lon", o.driverLon));
    }

    // ---- deep link to an order

    /** The order with this public id: the part anyone with its link sees (data/PublicOrder). */
    private Reply publicOrder(Req req, Matcher m) throws JSONException {
        for (Order o : orders.values()) {
            if (o.publicId.equals(m.group(1))) {
                return Reply.success(new JSONObject().put("id", o.id).put("order_number", o.number)
                        .put("status", o.status).put("uae", !o.international).put("sender_data", o.sender)
                        .put("recipient_data", o.recipient).put("supplier", o.supplier == null ? JSONObject.NULL
                                : new JSONObject().put("id", o.supplier.id).put("name", o.supplier.name)));
            }
        }
        return Reply.error(404, "No order " + m.group(1), "not_found");
    }

    /** Moves the sent or received order with this number to the body's slot while it can be booked. */
    private Reply changeTimeSlot(Req req, Matcher m) throws JSONException {
        Order o = null;
        for (Order each : orders.values()) if (each.number.equals(m.group(1))) o = each;
        if (o == null || (o.customer != req.customer
                && customerByPhone(o.recipient.optString("phone", "")) != req.customer)) {
            return Reply.error(404, "No order " + m.group(1), "not_found");
        }
        JSONObject body = req.json();
        boolean pickup = m.group(2).equals("pickup");
        int slot = body == null ? 0 : body.optInt("timeslot_availability_id");
        String time = body == null ? "" : body.optString(pickup ? "estimated_pickup_time" : "estimated_delivery_time", "");
        if (slot <= 0 || slot % 10 < 1 || slot % 10 > SLOTS.length || time.isEmpty()) {
            return Reply.error(400, "A time slot and its time are required", "bad_request");
        }
        java.time.LocalTime start = java.time.LocalTime.parse(SLOTS[slot % 10 - 1][1]);
        if (!java.time.ZonedDateTime.now(zone()).isBefore(slotDay(slot).atTime(start.minusHours(1)).atZone(zone()))) {
            return Reply.error(400, "This time slot can no longer be booked", "timeslot");
        }
        if (pickup) {
            o.pickupSlotId = slot;
            o.pickupTime = time;
        } else {
            o.dropOffSlotId = slot;
            o.dropOffTime = time;
        }
        return Reply.success(JSONObject.NULL);
    }

    // ---- push jobs: push logs, address and time-slot changes

    /** A push message sent to a customer, about an order or not; its status the app reports. */
    private static final class PushLog {
        long id;
        Customer customer;
        Long orderId;
        String status = "sent";
    }

    private final Map<Long, PushLog> pushLogs = new LinkedHashMap<>();
    private long nextPushLogId = 501;

    /** Logs a push sent to the customer with this e-mail (orderId may be null); returns its id. */
    public synchronized long addPushLog(String email, Long orderId) {
        PushLog log = new PushLog();
        log.id = nextPushLogId++;
        log.customer = customersByEmail.get(email.toLowerCase(Locale.ROOT));
        log.orderId = orderId;
        pushLogs.put(log.id, log);
        return log.id;
    }

    /** The push log's status: "sent", then what the app set ("received", "viewed"). */
    public synchronized String pushLogStatus(long id) {
        return pushLogs.get(id).status;
    }

    /** The customer's registered devices ({reg_id, device_type, device_uuid, project_id}), one per device_uuid. */
    public synchronized List<JSONObject> devices(String email) {
        return new ArrayList<>(customersByEmail.get(email.toLowerCase(Locale.ROOT)).devices);
    }

    /** Records the device's push token for the customer; a device registered again replaces its entry. */
    private Reply registerDevice(Req req, Matcher m) throws JSONException {
        JSONObject body = req.json();
        JSONObject device = new JSONObject();
        for (String key : new String[] {"reg_id", "device_type", "device_uuid", "project_id"}) device.put(key, body.optString(key, ""));
        req.customer.devices.removeIf(d -> d.optString("device_uuid").equals(device.optString("device_uuid")));
        req.customer.devices.add(device);
        return Reply.success(device);
    }

    private Reply updatePushLog(Req req, Matcher m) throws JSONException {
        PushLog log = pushLogs.get(Long.parseLong(m.group(1)));
        if (log == null || log.customer != req.customer) return Reply.error(404, "No push log " + m.group(1), "not_found");
        JSONObject body = req.json();
        String status = body == null ? "" : body.optString("status", "");
        if (!Arrays.asList("received", "viewed").contains(status)) return Reply.error(400, "Unknown status", "bad_request");
        log.status = status;
        return Reply.success(true);
    }

    /** The sent or received order with the path's order number; null when there is none. */
    private Order visibleOrderByNumber(Req req, Matcher m) {
        for (Order o : orders.values()) {
            if (o.number.equals(m.group(1))) {
                return o.customer == req.customer || customerByPhone(o.recipient.optString("phone", "")) == req.customer
                        ? o : null;
            }
        }
        return null;
    }

    /** Replaces the pickup ("pickup": true) or drop-off address of an order not yet picked up. */
    private Reply updateOrderLocation(Req req, Matcher m) throws JSONException {
        Order o = visibleOrderByNumber(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        JSONObject body = req.json();
        if (body == null || !body.has("lat") || !body.has("lon")) return Reply.error(400, "The address needs a position", "bad_request");
        if (!Arrays.asList("unassigned", "accepted").contains(o.status)) {
            return Reply.error(400, "Order " + o.number + " is on its way", "order_status");
        }
        boolean pickup = body.optBoolean("pickup");
        body.remove("pickup");
        if (pickup) o.sender = body; else o.recipient = body;
        o.distanceKm = distanceKm(o.sender.optDouble("lat"), o.sender.optDouble("lon"),
                o.recipient.optDouble("lat"), o.recipient.optDouble("lon"));
        return Reply.success(true);
    }

    // ---- orders after booking: status changes, time slots

    /** Statuses before the pickup, in which the sender may still cancel. */
    private static final List<String> CANCELLABLE = Arrays.asList("unassigned", "accepted", "on_pick_up",
            "arrived", "pick_up_attempt", "assigned_to_courier", "pickup_failed", "driver_rejected",
            "sender_not_available", "bad_sender_address", "parcel_not_ready", "pickup_rejected",
            "sender_mobile_switched_off", "sender_mobile_wrong");
    /** Statuses in which the pickup slot (before the courier has it) or the drop-off slot (on the way) moves. */
    private static final List<String> PICKUP_SLOT_OPEN = Arrays.asList("unassigned", "assigned_to_courier");
    private static final List<String> DROP_OFF_SLOT_OPEN = Arrays.asList("picked_up", "in_transit",
            "in_sorting_facility", "prepared_for_transit", "office_closed");

    private void changeStatus(Order o, String status) throws JSONException {
        o.status = status;
        o.history.add(new String[] {status, SERVER_TIME.format(java.time.Instant.now())});
        relist(o);
    }

    /** A copy of an order's address with the one-line "address" the server composes (as remember does). */
    private static JSONObject addressed(JSONObject address) throws JSONException {
        JSONObject copy = new JSONObject(address.toString());
        if (copy.isNull("address")) copy.put("address", addressLine(copy));
        return copy;
    }

    /** Replaces the order's row in its sender's and recipient's order lists. */
    private void relist(Order o) throws JSONException {
        JSONObject row = orderListJson(o);
        for (Customer c : customers.values()) {
            for (List<JSONObject> list : Arrays.asList(c.sentOrders, c.receivedOrders)) {
                list.replaceAll(r -> r.optLong("id") == o.id ? row : r);
            }
        }
    }

    /** The sender cancels an order the courier has not picked up yet. */
    private Reply updateOrderStatus(Req req, Matcher m) throws JSONException {
        Order o = visibleOrder(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        String status = req.query.getOrDefault("status", "");
        if (!"cancelled".equals(status)) return Reply.error(400, "Unknown status " + status, "bad_request");
        if (o.customer != req.customer) return Reply.error(403, "Only the sender can cancel order " + o.number, "forbidden");
        if (!CANCELLABLE.contains(o.status)) {
            return Reply.error(400, "Order " + o.number + " is " + o.status + " and can no longer be cancelled", "status");
        }
        changeStatus(o, status);
        return Reply.success(orderJson(o));
    }

    /** Moves the pickup or drop-off to another day's slot (timeslot_availability_id, timeslot_time). */
    private Reply updateOrderTimeslot(Req req, Matcher m) throws JSONException {
        Order o = visibleOrderByNumber(req, m);
        if (o == null) return Reply.error(404, "No order " + m.group(1), "not_found");
        boolean pickup = "pickup".equals(m.group(2));
        if (!(pickup ? PICKUP_SLOT_OPEN : DROP_OFF_SLOT_OPEN).contains(o.status)) {
            return Reply.error(400, "The " + (pickup ? "pickup" : "drop-off") + " time of order " + o.number
                    + " can no longer change (" + o.status + ")", "status");
        }
        JSONObject body = req.json();
        int slot = body == null ? 0 : body.optInt("timeslot_availability_id");
        String time = body == null ? "" : body.optString("timeslot_time", "");
        if (slot % 10 < 1 || slot % 10 > SLOTS.length || time.isEmpty()) {
            return Reply.error(400, "timeslot_availability_id and timeslot_time are required", "bad_request");
        }
        try {
            if (slotDay(slot).isBefore(LocalDate.now(zone()))) return Reply.error(400, "That slot is past", "past");
        } catch (java.time.format.DateTimeParseException e) {
            return Reply.error(400, "Unknown slot " + slot, "bad_request");
        }
        if (pickup) {
            o.pickupSlotId = slot;
            o.pickupTime = time;
        } else {
            o.dropOffSlotId = slot;
            o.dropOffTime = time;
        }
        return Reply.success(orderJson(o));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final com.sun.net.httpserver.Headers headers;
        final byte[] body;
        Customer customer;

        Req(String method, String path, Map<String, String> query,
                com.sun.net.httpserver.Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The body as a JSON object; null when empty or not an object. */
        JSONObject json() {
            if (body.length == 0) return null;
            try {
                return new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                return null;
            }
        }
    }

    private static final class Reply {
        final int http;
        final JSONObject envelope;
        byte[] raw;
        String contentType = "application/json; charset=utf-8";

        private Reply(int http, String status, Object data, String message, String code) {
            this.http = http;
            this.envelope = new JSONObject();
            try {
                envelope.put("status", status);
                envelope.put("data", data == null ? JSONObject.NULL : data);
                envelope.put("message", message);
                envelope.put("code", code);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A file's bytes as the body instead of an envelope. */
        static Reply file(byte[] bytes, String contentType) {
            Reply reply = new Reply(200, "success", null, "OK", "success");
            reply.raw = bytes;
            reply.contentType = contentType;
            return reply;
        }

        static Reply success(Object data) {
            return new Reply(200, "success", data, "OK", "success");
        }

        static Reply fail(int http, String message, String code) {
            return new Reply(http, "fail", null, message, code);
        }

        static Reply error(int http, String message, String code) {
            return new Reply(http, "error", null, message, code);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            Req req = new Req(method, path, parseQuery(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders(), readBody(exchange.getRequestBody()));
            synchronized (this) {
                marketplaceHeaders.put(path, req.header("marketplace_id"));
            }
            reply = dispatch(req);
        } catch (Throwable t) {
            reply = Reply.error(500, "Internal server error: " + t, "internal_error");
        }
        byte[] out = reply.raw != null ? reply.raw : reply.envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.http, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        exchange.close();
    }

    private Reply dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(req.path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            synchronized (this) {
                if (route.needsCustomer) {
                    req.customer = customerFromToken(req);
                    if (req.customer == null) {
                        return Reply.fail(401, "You need to be authorized", "unauthorized");
                    }
                }
                return route.handler.handle(req, matcher);
            }
        }
        if (pathKnown) return Reply.error(405, "Method " + req.method + " not allowed", "method_not_allowed");
        return Reply.fail(404, "No endpoint " + req.method + " " + req.path, "not_found");
    }

    /** Reads the whole body; the request's Content-Encoding header is ignored (bodies are plain). */
    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        byte[] bytes = buffer.toByteArray();
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                ByteArrayOutputStream inflated = new ByteArrayOutputStream();
                while ((n = gz.read(chunk)) != -1) inflated.write(chunk, 0, n);
                return inflated.toByteArray();
            }
        }
        return bytes;
    }

    private static Map<String, String> parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return Collections.emptyMap();
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
