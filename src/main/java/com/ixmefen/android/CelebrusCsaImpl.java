package com.ixmefen.android;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEvent;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.automatic.AutoUtils;
import com.ixmefen.android.dependencies.ContentCompatibilityVersion;
import com.ixmefen.android.dependencies.ControlType;
import com.ixmefen.android.dependencies.GesturesType;
import com.ixmefen.android.dependencies.OrientationType;
import com.ixmefen.android.events.CheckBoxSelectEvent;
import com.ixmefen.android.events.ClickEvent;
import com.ixmefen.android.events.ConsentSensitiveEvent;
import com.ixmefen.android.events.FormSubmitEvent;
import com.ixmefen.android.events.GestureEvent;
import com.ixmefen.android.events.ItemSelectEvent;
import com.ixmefen.android.events.NavigateEvent;
import com.ixmefen.android.events.OrientationEvent;
import com.ixmefen.android.events.PermissionResultEvent;
import com.ixmefen.android.events.PersonalizationEvent;
import com.ixmefen.android.events.RadioSelectEvent;
import com.ixmefen.android.events.TextChangeEvent;
import com.ixmefen.android.personalization.AbstractPersonalizationCallback;
import com.ixmefen.android.personalization.ContentPlacement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a Celebrus Client Session Agent (CSA). This defines a collection of Services which are assigned to track
 * an individual visitor's behaviour (clicks, pages accessed, etc.) and other settings relating to the operation of
 * the CSA.
 */
public class CelebrusCsaImpl implements CelebrusPrivateApi, CelebrusCsaPrivateApi {

    /**
     * Generates the load balancer ID, a random number between 1 and 9999 padded with leading zeros to four places,
     * and returns it as a String.
     *
     * @return load balancer ID
     */
    @NonNull
    public static String calcLoadBalancerId() {
        final int randomNum;
        String loadBalancerId;

        // Math.random() is in [0, 1), so 9999 * r + 1 lies in [1, 10000) and the floor is 1..9999,
        // never 0 or 10000. For example, r = 0.00005 gives 1.49995, floored to 1; r = 0.99999
        // gives about 9999.9, floored to 9999.
        randomNum = (int) Math.floor((9999 * Math.random()) + 1);
        loadBalancerId = String.valueOf(randomNum);
        // Prepend zeros to ensure it is four places long
        while (loadBalancerId.length() < 4) {
            // Each pass adds one leading zero until the ID has four characters. At most three
            // passes run, since the smallest value has one digit: 42 becomes "0042" and 7 becomes
            // "0007".
            loadBalancerId = "0" + loadBalancerId;
        }
        return loadBalancerId;
    }

    /**
     * Provides a cleansed collector url. Trims whitespace and removes trailing slashes and backslashes.
     *
     * @param srcCollectorUrl source Celebrus collector's URL
     * @return cleansed collector url
     */
    @NonNull
    public static CharSequence getCleansedCollectionUrl(@NonNull final CharSequence srcCollectorUrl) {
        // Trimming first means trailing spaces cannot hide a trailing slash from the loop below.
        String cleansedCollectorUrl = srcCollectorUrl.toString().trim();

        while (cleansedCollectorUrl.endsWith("/") || cleansedCollectorUrl.endsWith("\\")) {
            cleansedCollectorUrl = cleansedCollectorUrl.subSequence(0, cleansedCollectorUrl.length() - 1).toString()
                    .trim();
        }

        return cleansedCollectorUrl;
    }

    /**
     * Defines our collector URL
     */
    @NonNull
    private final String collectionUrl;

    @NonNull
    private final Comms comms;

    /**
     * Defines the communications mode for this implementation
     */
    private final Communications communicationsMode;

    /**
     * Manages our event queue
     */
    @NonNull
    private final EventQueue eventQueue;

    /**
     * Defines our load balancer ID
     */
    @NonNull
    private final String loadBalancerId;

    /**
     * The Celebrus Services used by this CSA instance
     */
    @NonNull
    private final Services services;

    /**
     * The storage for this CSA
     */
    @NonNull
    private final Storage storage;

    /**
     * Defines the name to be assigned to our Client Session Agent
     */
    @NonNull
    private final String csaName;

    /**
     * Constructor.
     *
     * @param mode                   - the communications mode
     * @param operationalMode        - the operational mode
     * @param srcServices            - The Celebrus services. Requires non-null
     * @param name                   - the name assigned to this Client Session Agent
     * @param collectorUrl           - Defines our collector's URL. Requires non-null
     * @param activity               - provides activity associated with this CSA
     * @param appContext             - The Android context of the app to which this is attached
     * @param webViewsIntercepted    - have webviews been intercepted?
     * @param webViewLoggingDisabled - {@code true} if web view logging should be disabled
     * @param integration            - The integration in use
     */
    public CelebrusCsaImpl(final Communications mode, final OperationalMode operationalMode,
                           @NonNull final Services srcServices, final CharSequence name,
                           @NonNull final CharSequence collectorUrl, final Activity activity,
                           final Context appContext, final boolean webViewsIntercepted,
                           final boolean webViewLoggingDisabled, final String integration) {
        // Version information is logged before any field is set.
        Utils.logVersionInfo();

        communicationsMode = mode;
        // Comms is created before the event queue, which is given it.
        comms = new Comms(operationalMode);
        services = srcServices;
        // Storage is built from the same services as the queue.
        storage = new Storage(srcServices, webViewLoggingDisabled);
        // String.valueOf turns a null name into the four-character text "null", so csaName itself
        // is never null.
        csaName = String.valueOf(name);
        // Defines our collector URL.
        collectionUrl = getCleansedCollectionUrl(collectorUrl).toString();
        // Define our load balancer ID.
        loadBalancerId = calcLoadBalancerId();
        // The event queue is built last because it is handed this object, comms and storage, and
        // those fields must already be set. The eventQueue field itself is still null while the
        // EventQueue constructor runs, so any call it makes back into getEventQueue() during
        // construction would see null.
        eventQueue = new EventQueue(srcServices, this, comms, storage, webViewsIntercepted);
    }

    /**
     * Prepares the attributes shared by basket activity, such as basket additions (e.g. product ID, quantity) or
     * removals.
     *
     * @param eventName the action being performed (e.g. add, removal)
     * @return event attributes, as a {@code StringBuilder}
     */
    @NonNull
    private StringBuilder prepareBasicBasketEvent(final CharSequence eventName) {
        final StringBuilder result;

        result = new StringBuilder();
        // Every basket and product event starts with FE=T, then the event name and time. Callers
        // append their own attributes after these.
        EventEncodingUtils.appendAttribute(result, "FE", "T");
        // Event name
        EventEncodingUtils.appendAttribute(result, "aE", eventName);
        // Event time
        EventEncodingUtils.appendAttribute(result, "aD", System.currentTimeMillis());

        // The builder is returned still open so that callers can append attributes before queuing.
        return result;
    }

    /**
     * Sends an Add product event
     *
     * @param listName           Defines which basket the item is being added to, either {@code basket} or {@code wishlist}
     * @param srcProductId       External Product Id
     * @param srcValue           Amount of item
     * @param srcCurrency        Currency, ISO4217
     * @param productDisplayName Description of product
     * @param srcSkuNumber       SKU Number
     * @param srcQuantity        The quantity of the item being added.
     * @param addAsUnit          Defines if values relate to a single item or many items
     */
    private void sendAddProductEvent(final String listName, final CharSequence srcProductId,
                                     final CharSequence srcValue, final CharSequence srcCurrency,
                                     final CharSequence productDisplayName, final CharSequence srcSkuNumber,
                                     final CharSequence srcQuantity, final boolean addAsUnit) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("add");

        // Only the wishlist adds the ap attribute-group marker; basket adds leave it out. equals()
        // on the literal also treats a null listName as not the wishlist.
        if ("wishlist".equals(listName)) {
            EventEncodingUtils.appendAttribute(result, "ap", listName);
        }

        EventEncodingUtils.appendAttribute(result, "productID", srcProductId);
        EventEncodingUtils.appendAttribute(result, "value", srcValue);
        EventEncodingUtils.appendAttribute(result, "currency", srcCurrency);
        EventEncodingUtils.appendAttribute(result, "productDisplayName", productDisplayName);
        EventEncodingUtils.appendAttribute(result, "skuNumber", srcSkuNumber);
        EventEncodingUtils.appendAttribute(result, "quantity", srcQuantity);
        // The flag is sent as the text "true" or "false".
        EventEncodingUtils.appendAttribute(result, "valuePerItem", "" + addAsUnit);

        // All basket, product and purchase events go through the queue as consent-sensitive and
        // marked as possibly holding personal data.
        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Sends any basket-related action (e.g. placing an order or viewing a basket).
     *
     * @param eventName      The action being performed (e.g. checkout, basket view)
     * @param srcTotalValue  Amount of order
     * @param srcCurrency    Currency, ISO4217 (GBP, EUR)
     * @param baskedId       Basket Identifier
     * @param shippingCost   The cost for shipping all items on the order
     * @param tax            The total value of tax on the order
     * @param deliveryType   Name of delivery method
     * @param paymentType    Payment method used
     * @param shippingDetail shipping address, may be {@code null}
     * @param billingDetail  billing address, may be {@code null}
     */
    private void sendBasketAction(final CharSequence eventName, final CharSequence srcTotalValue,
                                  final CharSequence srcCurrency, final CharSequence baskedId,
                                  final CharSequence shippingCost, final CharSequence tax,
                                  final CharSequence deliveryType, final CharSequence paymentType,
                                  @Nullable final PostalAddress shippingDetail,
                                  @Nullable final PostalAddress billingDetail) {
        final StringBuilder result;

        // eventName becomes the aE value, for example "basketView" or "basketCheckout".
        result = prepareBasicBasketEvent(eventName);

        // Amount
        EventEncodingUtils.appendAttribute(result, "totalValue", srcTotalValue);
        // ISO4217 currency
        EventEncodingUtils.appendAttribute(result, "currency", srcCurrency);
        // Shopping basket ID
        EventEncodingUtils.appendAttribute(result, "basketID", baskedId);
        // Total shipping cost
        EventEncodingUtils.appendAttribute(result, "shippingCost", shippingCost);
        // Order tax
        EventEncodingUtils.appendAttribute(result, "tax", tax);
        // Delivery type - ie. 1st Class, Expedited, etc.
        EventEncodingUtils.appendAttribute(result, "deliveryType", deliveryType);
        // Payment type
        EventEncodingUtils.appendAttribute(result, "paymentType", paymentType);

        // A null address leaves its attribute out entirely. Each address is encoded with its own
        // label, so shipping goes in vv and billing in vw.
        if (shippingDetail != null) {
            // Shipping Address Information.
            EventEncodingUtils.appendAttribute(result, "vv", shippingDetail.toValue("shipping"));
        }

        if (billingDetail != null) {
            // Billing Address Information.
            EventEncodingUtils.appendAttribute(result, "vw", billingDetail.toValue("billing"));
        }

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Sends a product-related action (e.g. product viewed, product in basket, product in wishlist).
     *
     * @param eventName          The action being performed
     * @param srcProductId       Provides the product's ID
     * @param srcProductDispName Provides the product's display name
     * @param srcGroup           Provides a group name associated with this product
     * @param srcCurrency        The product's currency
     * @param srcQuantity        Provides the number of items required
     * @param srcSku             Provides the product SKU
     * @param srcPrice           Provides the price
     * @param srcAvailability    Indicates the product's availability
     * @param srcShipping        Indicates the shipping when purchasing the product
     * @param srcSaving          Indicates any saving (e.g. through marking down price)
     */
    private void sendProductEvent(final String eventName, final CharSequence srcProductId,
                                  final CharSequence srcProductDispName, final CharSequence srcGroup,
                                  final CharSequence srcCurrency, final CharSequence srcQuantity,
                                  final CharSequence srcSku, final CharSequence srcPrice,
                                  final CharSequence srcAvailability, final CharSequence srcShipping,
                                  final CharSequence srcSaving) {
        final StringBuilder result;

        result = prepareBasicBasketEvent(eventName);

        // External Product Id
        EventEncodingUtils.appendAttribute(result, "productID", srcProductId);
        // Description of product
        EventEncodingUtils.appendAttribute(result, "productDisplayName", srcProductDispName);
        // Group
        EventEncodingUtils.appendAttribute(result, "group", srcGroup);
        // Currency, ISO4217
        EventEncodingUtils.appendAttribute(result, "currency", srcCurrency);
        // Quantity
        EventEncodingUtils.appendAttribute(result, "quantity", srcQuantity);
        // SKU Number
        EventEncodingUtils.appendAttribute(result, "skuNumber", srcSku);
        // A specific amount value
        EventEncodingUtils.appendAttribute(result, "value", srcPrice);
        // Availability
        EventEncodingUtils.appendAttribute(result, "availabilityMsg", srcAvailability);
        // Shipping Availability
        EventEncodingUtils.appendAttribute(result, "shippingMsg", srcShipping);
        // Saving message
        EventEncodingUtils.appendAttribute(result, "savingMsg", srcSaving);

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Sends a remove event. The attribute group is only added for the {@code wishlist} list.
     *
     * @param srcProductId Provides the product's ID to be removed
     * @param listName     the list the product is removed from, {@code basket} or {@code wishlist}
     */
    private void sendRemoveEvent(final CharSequence srcProductId, @NonNull final CharSequence listName) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("remove");

        // contentEquals compares the characters of any CharSequence against the literal. listName
        // must not be null here, since contentEquals(null) throws.
        if ("wishlist".contentEquals(listName)) {
            // ap - Attribute Group
            EventEncodingUtils.appendAttribute(result, "ap", listName);
        }

        // Product ID to be removed
        EventEncodingUtils.appendAttribute(result, "productID", srcProductId);

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Implements waiting for the event queue to become idle
     *
     * @param maxWaitInMillis - timeout in milliseconds
     */
    private void waitForIdle0(final long maxWaitInMillis) {
        final long startTimestamp;
        final long maxTimestamp;

        startTimestamp = System.currentTimeMillis();
        // The deadline is absolute wall-clock time. A maxWaitInMillis near Long.MAX_VALUE
        // overflows it to a negative value, which ends the loop after its first sleep.
        maxTimestamp = startTimestamp + maxWaitInMillis;

        // The loop also ends when the queue stops running, so a shut-down queue that never becomes
        // idle does not hold the caller until the timeout.
        while (eventQueue.isRunning() && !eventQueue.isIdle()) {
            Utils.delay(100); // 0.1s

            // The deadline is checked only after each 100 ms sleep. A busy queue therefore costs
            // at least one sleep even with a zero timeout, and the wait can overrun the deadline
            // by up to one sleep. With 60000 ms that allows about 600 polls.
            if (System.currentTimeMillis() > maxTimestamp) {
                // Time out
                break;
            }
        }
    }

    /**
     * Communicates a content actioned event. See {@link CelebrusCsaPrivateApi#contentActioned(String, String, String, String)}.
     */
    @Override
    public void contentActioned(final String contentCompatibilityVersion, final String publicationContext,
                                final String placementId, final String contentId) {
        final StringBuilder result;

        result = new StringBuilder();

        // This event is built from an empty builder rather than prepareBasicBasketEvent, so it
        // carries no FE attribute. It is tagged with aE=f.
        EventEncodingUtils.appendAttribute(result, "aE", "f");
        EventEncodingUtils.appendAttribute(result, "aD", System.currentTimeMillis());
        EventEncodingUtils.appendAttribute(result, "uz", contentCompatibilityVersion);
        EventEncodingUtils.appendAttribute(result, "uy", publicationContext);
        EventEncodingUtils.appendAttribute(result, "va", placementId);
        EventEncodingUtils.appendAttribute(result, "we", contentId);

        // Content actions are always queued as manually captured personalization events.
        getEventQueue().addEventToQueue(new PersonalizationEvent(result.toString(), DataCaptureType.MANUAL));
    }

    /**
     * Communicates a content clicked event. See {@link CelebrusCsaPrivateApi#contentClicked(CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, String, String, String, String)}.
     */
    @Override
    public void contentClicked(final CharSequence name, final CharSequence identifier, final CharSequence value,
                               final CharSequence formName, final CharSequence formIdentifier,
                               final String contentCompatibilityVersion, final String publicationContext,
                               final String placementId, final String contentId) {
        final StringBuilder result;

        // Content clicks share the C event type with ordinary clicks and are set apart only by the
        // content attributes added next.
        result = EventEncodingUtils.prepareBasicEvent(
                // click E attribute
                "C",
                // name and identifier
                name, identifier,
                // value
                value,
                // form name and ID
                formName, formIdentifier
        );

        EventEncodingUtils.appendAttribute(result, "uz", contentCompatibilityVersion);
        EventEncodingUtils.appendAttribute(result, "uy", publicationContext);
        EventEncodingUtils.appendAttribute(result, "va", placementId);
        EventEncodingUtils.appendAttribute(result, "we", contentId);

        getEventQueue().addEventToQueue(new PersonalizationEvent(result.toString(), DataCaptureType.MANUAL));
    }

    /**
     * Sends a content loading event. See
     * {@link CelebrusCsaPrivateApi#contentLoading(String, AbstractPersonalizationCallback,
     * boolean, String, String, String, ContentPlacement[])}.
     */
    @Override
    public void contentLoading(
            final String contentCompatibilityVersion,
            final AbstractPersonalizationCallback callback,
            final boolean isOnline,
            final String spaId,
            final String htcId,
            final String publicationContext,
            final ContentPlacement... placements) {
        final JSONObject jsonData;

        // Any JSONException while building the payload abandons the whole call: no callback is
        // registered and nothing is queued.
        try {
            jsonData = Utils.createContentLoadingJsonEvent(contentCompatibilityVersion, isOnline, spaId, htcId,
                    publicationContext, placements);

            // The callback is registered only when the use case permits personalization, but the
            // content-loading event below is sent either way.
            if (getServices().getUseCase().isPersonalizationPermitted()) {
                Celebrus.getPersonalizationPrivateApi().registerCallback(callback, placements);
            }

            // Callback registration happens before the event is queued.
            sendJsonData(jsonData);
        } catch (@SuppressWarnings("unused") final JSONException e) {
            // Ignored
        }
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getCollectionUrl()}.
     */
    @NonNull
    @Override
    public String getCollectionUrl() {
        return collectionUrl.toString();
    }

    /**
     * Returns the Comms object
     *
     * @return comms
     */
    @NonNull
    public Comms getComms() {
        return comms;
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getCsaName()}.
     */
    @NonNull
    @Override
    public String getCsaName() {
        return csaName.toString();
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getCsaNumber()}.
     */
    @Override
    public long getCsaNumber() {
        // Session values are read from the event queue's current session on each call and are
        // never cached here.
        return getEventQueue().getSession().getCsaNumber();
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getEventQueue()}
     */
    @NonNull
    @Override
    public EventQueue getEventQueue() {
        return eventQueue;
    }

    /**
     * @return the number of events in the queue
     */
    @Override
    public int getEventQueueSize() {
        return getEventQueue().getEventQueueSize();
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getLoadBalancerId()}.
     */
    @NonNull
    @Override
    public String getLoadBalancerId() {
        return loadBalancerId;
    }

    @Override
    public Communications getMode() {
        return communicationsMode;
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getServices()}
     */
    @NonNull
    @Override
    public Services getServices() {
        return services;
    }

    /**
     * @see CelebrusCsaPrivateApi#getSessionKey()
     */
    @Override
    public String getSessionKey() {
        // Read from the current session each time, like the CSA number.
        return getEventQueue().getSession().getSessionKey();
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getSessionNumber()}.
     */
    @Override
    public long getSessionNumber() {
        return getEventQueue().getSession().getSessionNumber();
    }

    /**
     * See {@link CelebrusCsaPrivateApi#getStorage()}.
     */
    @NonNull
    @Override
    public Storage getStorage() {
        return storage;
    }

    /**
     * Provides the Unique Visitor Tracking (UVT) cookie for this CSA.
     *
     * @return the UVT cookie
     */
    @Nullable
    @Override
    public String getUniqueVisitorTrackingCookie() {
        final Storage theStorage;
        final String result;

        theStorage = getStorage();
        result = (theStorage == null) ? null : theStorage.getUvt();
        return result;
    }

    /**
     * Indicates if CSA is non-null
     *
     * @return {@code true} if is non-null
     */
    @Override
    public boolean isNonNull() {
        // This implementation always answers true.
        return true;
    }

    /**
     * Always {@code true} in live mode; otherwise {@code true} only within 30 seconds after the data transmission
     * window start timestamp.
     */
    @Override
    public boolean isWithinDataTransmissionPermissionWindow() {
        final boolean result;
        final long launchMillis;
        final long nowMillis;

        // In live mode the window is not consulted at all.
        if (getMode().isLive()) {
            result = true;
        } else {
            launchMillis = Celebrus.getDataTransmissionWindowStartTimestampMillis();

            // -1 means no window start has been recorded, so outside live mode nothing is
            // permitted until it is.
            if (launchMillis == -1) {
                result = false;
            } else {
                nowMillis = System.currentTimeMillis();

                // A clock earlier than the recorded start, for example after the device time was
                // changed, is treated as outside the window.
                if (nowMillis < launchMillis) {
                    result = false;
                } else if (nowMillis > launchMillis + 30000L) {
                    // Both ends of the 30-second window are inclusive. With a start of 1000, any
                    // time from 1000 to 31000 returns true and 31001 returns false.
                    result = false;
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * See {@link CelebrusCsaPrivateApi#purgeEventQueue()}.
     */
    @Override
    public void purgeEventQueue() {
        getEventQueue().purgeEventQueue();
    }

    /**
     * Basket add.
     *
     * @param srcProductId Provides the product's ID to be added
     * @param srcValue     Amount of the item, in decimal format
     * @param srcCurrency  Currency, ISO4217 (GBP, EUR)
     * @param productDisp  Description of product
     */
    @Override
    public void sendBasketAdd(final CharSequence srcProductId, final CharSequence srcValue,
                              final CharSequence srcCurrency, final CharSequence productDisp) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("add");

        // Product ID to be added
        EventEncodingUtils.appendAttribute(result, "productID", srcProductId);
        // Amount of the item, in decimal format
        EventEncodingUtils.appendAttribute(result, "value", srcValue);
        // Currency, ISO4217 (GBP, EUR)
        EventEncodingUtils.appendAttribute(result, "currency", srcCurrency);
        // Description of product
        EventEncodingUtils.appendAttribute(result, "productDisplayName", productDisp);

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * For reporting of failure to add a product (e.g. due to out-of-stock).
     *
     * @param srcProductId  Provides the product's ID that failed to be added
     * @param srcErrorMsg   Error message describing the failure
     */
    @Override
    public void sendBasketAddFailure(final CharSequence srcProductId,
                                     final CharSequence srcErrorMsg) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("failedAdd");

        // Product ID to be added
        EventEncodingUtils.appendAttribute(result, "productID", srcProductId);
        // Error message (e.g. "Out of stock!", "Product not found")
        EventEncodingUtils.appendAttribute(result, "errorMessage", srcErrorMsg);

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * A basket amend event, used to update a basket entry quantity
     *
     * @param srcProductId  Provides the product's ID to be amended
     * @param srcQuantity   New quantity for the indicated product
     */
    @Override
    public void sendBasketAmend(final CharSequence srcProductId, final CharSequence srcQuantity) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("amend");

        // Product ID to be amended
        EventEncodingUtils.appendAttribute(result, "productID", srcProductId);
        // New quantity
        EventEncodingUtils.appendAttribute(result, "newQuantity", srcQuantity);

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Sends a basket checkout. Facilitates reporting through so-called sales funnels
     *
     * @param srcTotalValue Amount of order
     * @param srcCurrency   Currency, ISO4217 (GBP, EUR)
     * @param baskedId      Basket Identifier
     * @param shippingCost  The cost for shipping all items on the order
     * @param tax           The total value of tax on the order
     * @param deliveryType  Name of delivery method
     * @param paymentType   Payment method used
     */
    @Override
    public void sendBasketCheckout(final CharSequence srcTotalValue, final CharSequence srcCurrency,
                                   final CharSequence baskedId, final CharSequence shippingCost,
                                   final CharSequence tax, final CharSequence deliveryType,
                                   final CharSequence paymentType) {
        // Checkout without addresses passes null for both, so no vv or vw attribute is sent.
        sendBasketCheckout(srcTotalValue, srcCurrency, baskedId, shippingCost, tax, deliveryType, paymentType, null,
                null);
    }

    /**
     * Clears a basket. Optional reason available, to indicate why the basket was cleared, when this may not be known
     * on the client e.g. cleared after timeout.
     *
     * @param reason An indication of why the basket was cleared (optional)
     */
    @Override
    public void sendBasketClear(final CharSequence reason) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("clear");

        // Reason
        EventEncodingUtils.appendAttribute(result, "reason", reason);
        // Attribute Group
        EventEncodingUtils.appendAttribute(result, "ap", "basket");

        // A cleared basket is always grouped as "basket", and the ap attribute is added after the
        // reason.
        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Basket remove
     *
     * @param srcProductId Provides the product's ID to be removed
     */
    @Override
    public void sendBasketRemove(final CharSequence srcProductId) {
        // A basket remove carries no attribute group, because only the wishlist adds ap.
        sendRemoveEvent(srcProductId, "basket");
    }

    /**
     * Reports the Basket total
     *
     * @param srcValue    Amount of the item, in decimal format
     * @param srcCurrency Currency, ISO4217 (GBP, EUR)
     */
    @Override
    public void sendBasketTotal(final CharSequence srcValue, final CharSequence srcCurrency) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("basketTotal");
        // Amount of the item, in decimal format
        EventEncodingUtils.appendAttribute(result, "totalValue", srcValue);
        // Currency, ISO4217 (GBP, EUR)
        EventEncodingUtils.appendAttribute(result, "currency", srcCurrency);

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Sends a basket view. For sales funnels.
     *
     * @param srcTotalValue  Amount of order
     * @param srcCurrency    Currency, ISO4217 (GBP, EUR)
     * @param baskedId       Basket Identifier
     * @param shippingCost   The cost for shipping all items on the order
     * @param tax            The total value of tax on the order
     * @param deliveryType   Name of delivery method
     * @param paymentType    Payment method used
     * @param shippingDetail Any shipping information to be reported. Optional.
     * @param billingDetail  Any billing information to be reported. Optional.
     */
    @Override
    public void sendBasketView(final CharSequence srcTotalValue, final CharSequence srcCurrency,
                               final CharSequence baskedId, final CharSequence shippingCost, final CharSequence tax,
                               final CharSequence deliveryType, final CharSequence paymentType,
                               final PostalAddress shippingDetail, final PostalAddress billingDetail) {
        sendBasketAction("basketView", srcTotalValue, srcCurrency, baskedId, shippingCost, tax, deliveryType,
                paymentType, shippingDetail, billingDetail);
    }

    /**
     * Send an event for a button control, as manually captured data
     *
     * @param name           the name of the control which generated the event. Optional.
     * @param identifier     the identifier of the control which generated the event. Optional.
     * @param value          the recorded value for the event. Optional.
     * @param formName       the name of any form the control is part of. Optional
     * @param formIdentifier the identifier of any form the control is part of. Optional.
     */
    @Override
    public void sendButtonClickEvent(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                     final CharSequence formName, final CharSequence formIdentifier) {
        // Manual captures have no touch or sensor data, so both are passed as null.
        sendButtonClickEvent(name, identifier, value, formName, formIdentifier, null, null, DataCaptureType.MANUAL);
    }

    /**
     * Sends a checkbox selection event, as manually captured data
     *
     * @param name           the name of the control which generated the event. Optional.
     * @param identifier     the identifier of the control which generated the event. Optional.
     * @param value          the recorded value for the event. Optional.
     * @param formName       the name of any form the control is part of. Optional
     * @param formIdentifier the identifier of any form the control is part of. Optional.
     * @param checked        {@code true} if the checkbox was selected.
     */
    @Override
    public void sendCheckboxSelect(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                   final CharSequence formName, final CharSequence formIdentifier,
                                   final boolean checked) {
        // Manual checkbox captures carry no touch or sensor data.
        sendCheckboxSelect(name, identifier, value, formName, formIdentifier, checked, null, null,
                DataCaptureType.MANUAL);
    }

    /**
     * Sends a click event, as manually captured data
     *
     * @param name           the name of the control which generated the event. Optional.
     * @param identifier     the identifier of the control which generated the event. Optional.
     * @param value          the recorded value for the event. Optional.
     * @param formName       the name of any form the control is part of. Optional
     * @param formIdentifier the identifier of any form the control is part of. Optional.
     * @param controlType    the type of the control
     */
    @Override
    public void sendClickEvent(final CharSequence name, final CharSequence identifier, final CharSequence value,
                               final CharSequence formName, final CharSequence formIdentifier,
                               final ControlType controlType) {
        // Manual click captures carry no touch or sensor data.
        sendClickEvent(name, identifier, value, formName, formIdentifier, null, null, controlType,
                DataCaptureType.MANUAL);
    }

    /**
     * Sends form values, as manually captured data
     *
     * @param srcFormName       the form name
     * @param srcFormIdentifier the form identifier
     * @param values            See {@link FormValue}
     */
    @Override
    public void sendFormValues(final CharSequence srcFormName, final CharSequence srcFormIdentifier,
                               final FormValue... values) {
        sendFormValues(srcFormName, srcFormIdentifier, DataCaptureType.MANUAL, values);
    }

    /**
     * Sends JSON Data.
     *
     * @param eventData the data to send
     */
    @Override
    public final void sendJsonData(@NonNull final JSONObject eventData) {
        // Without a stated class, JSON is assumed to possibly contain personal data.
        sendJsonData(eventData, DataPrivacy.MAY_CONTAIN_PERSONAL_DATA);
    }

    /**
     * Sends an event for a list item selection, as manually captured data
     *
     * @param listItem the adapter view containing the selection
     * @param view     the view that was clicked
     * @param position click position
     * @param id       id of the view that was clicked
     */
    @Override
    public void sendListItemSelect(
            @NonNull final AdapterView<?> listItem, final View view, final int position, final long id) {
        sendListItemSelect(listItem, view, position, id, null, null, DataCaptureType.MANUAL);
    }

    /**
     * Send a location permissions result
     *
     * @param permissionResult result of a permission request
     */
    @Override
    public void sendLocationPermissionsResult(@NonNull final PermissionResult permissionResult) {
        // A location result is an ordinary permission result with the type fixed to LOCATION.
        sendRequestPermissionsResult(PermissionType.LOCATION, permissionResult);
    }

    /**
     * Send an event for a MenuItem click. Feeds through as a click event
     *
     * @param menuItem               the menu item clicked
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendMenuItemClick(final MenuItem menuItem, @Nullable final MotionEvent event,
                                  @Nullable final SensorEvent sensorEvent, @NonNull final DataCaptureType dataCaptureType) {
        sendClickEvent(
                Utils.getName(menuItem),
                Utils.getIdentifier(menuItem),
                Utils.getValue(menuItem),
                Utils.getFormName(menuItem),
                Utils.getFormIdentifier(menuItem),
                event,
                sensorEvent,
                Utils.getControlType(menuItem),
                dataCaptureType);
    }

    /**
     * Navigate by section name, as manually captured data.
     *
     * @param sectionName The name of the current page or section of the application
     */
    @Override
    public void sendNavigate(final CharSequence sectionName) {
        sendNavigate(sectionName, DataCaptureType.MANUAL);
    }

    /**
     * Used to report on the user's navigator modes.
     *
     * @param navigatorMode Describes the users navigator mode, expressed as a total of existing modes.
     */
    @Override
    public void sendNavigatorInfo(final long navigatorMode) {
        // The mode total is passed to the queue unchanged.
        getEventQueue().insertNavigatorInfo(navigatorMode);
    }

    /**
     * Send an orientation event.
     *
     * @param appOrientation    the application orientation
     * @param deviceOrientation the device orientation
     * @param x                 the x accelerometer value
     * @param y                 the y accelerometer value
     * @param z                 the z accelerometer value
     * @param gravity           the force of gravity
     */
    @Override
    public void sendOrientation(@NonNull final OrientationType appOrientation,
                                @NonNull final OrientationType deviceOrientation, final int x, final int y,
                                final int z, final int gravity) {
        // Both orientations are sent in their non-reversed form. Reversal goes separately as wq,
        // taken from the app orientation only.
        final StringBuilder result;

        result = new StringBuilder();

        // GUARANTEED CONSTANT E attribute
        EventEncodingUtils.appendAttribute(result, "aE", "L");
        // Event time
        EventEncodingUtils.appendAttribute(result, "aD", System.currentTimeMillis());
        // Attribute group
        EventEncodingUtils.appendAttribute(result, "ap", "orientation");
        // App Orientation
        EventEncodingUtils.appendAttribute(result, "wp",
                appOrientation.getNonReversedOrientation().getType());
        // Device Orientation
        EventEncodingUtils.appendAttribute(result, "wr",
                deviceOrientation.getNonReversedOrientation().getType());
        // X, Y, Z, and Gravity Attributes
        EventEncodingUtils.appendAttribute(result, "co", x);
        EventEncodingUtils.appendAttribute(result, "cn", y);
        EventEncodingUtils.appendAttribute(result, "xt", z);
        EventEncodingUtils.appendAttribute(result, "xs", gravity);
        // IS ORIENTATION REVERSED
        EventEncodingUtils
                .appendAttribute(result, "wq", appOrientation.isReversed());
        // App name
        EventEncodingUtils.appendAttribute(result, "au", getServices().getAppName());
        // CSA Name
        EventEncodingUtils.appendAttribute(result, "sj", getCsaName());
        // App title
        EventEncodingUtils.appendAttribute(result, "cf", getServices().getAppTitle());

        // Content compatibility version
        EventEncodingUtils.appendAttribute(result, "&vb", ContentCompatibilityVersion.getLatest().getName());

        // Orientation events are queued as automatic captures even when this public method is
        // called directly. The numeric constant is passed to the event unchanged.
        final OrientationEvent theEvent;
        theEvent = new OrientationEvent(result.toString(), DataCaptureType.AUTOMATIC,
                274877906944L);
        getEventQueue().addEventToQueue(theEvent);
    }

    /**
     * Sends a position event (latitude / longitude).
     *
     * @param latitude  The latitude, in decimal degrees format as a double.
     * @param longitude The longitude, in decimal degrees format as a double.
     */
    @Override
    public void sendPosition(final double latitude, final double longitude) {
        sendPosition(latitude, longitude, null);
    }

    /**
     * Reports a product in the basket.
     *
     * @param productId      Provides the product's ID
     * @param productDisplay Description of product
     * @param productGroup   The group that the product belongs to
     * @param currency       Currency, ISO4217 (GBP, EUR)
     * @param quantity       The quantity of the item.
     * @param sku            SKU Number
     * @param value          Amount of the item, in decimal format
     */
    @Override
    public void sendProductInBasket(final CharSequence productId, final CharSequence productDisplay,
                                    final CharSequence productGroup, final CharSequence currency,
                                    final CharSequence quantity, final CharSequence sku, final CharSequence value,
                                    final CharSequence availability, final CharSequence shippingAvailability,
                                    final CharSequence saving) {
        // This differs from sendProductView only in the event name.
        sendProductEvent("productInBasket", productId, productDisplay, productGroup, currency, quantity, sku, value,
                availability, shippingAvailability, saving);
    }

    /**
     * Reports a product in the wishlist. The quantity is always reported as one.
     *
     * @param productId      Provides the product's ID
     * @param productDisplay Description of product
     * @param productGroup   The group that the product belongs to
     * @param currency       Currency, ISO4217 (GBP, EUR)
     * @param sku            SKU Number
     * @param value          Amount of the item, in decimal format
     */
    @Override
    public void sendProductInWishlist(final CharSequence productId, final CharSequence productDisplay,
                                      final CharSequence productGroup, final CharSequence currency,
                                      final CharSequence sku, final CharSequence value) {
        // A wishlist entry always reports a quantity of "1" and has no availability, shipping or
        // saving messages.
        sendProductEvent("productInWishlist", productId, productDisplay, productGroup, currency, "1", sku, value,
                null, null, null);
    }

    /**
     * Reports a product view.
     *
     * @param productId      Provides the product's ID
     * @param productDisplay Description of product
     * @param productGroup   The group that the product belongs to
     * @param currency       Currency, ISO4217 (GBP, EUR)
     * @param quantity       The quantity of the item.
     * @param sku            SKU Number
     * @param value          Amount of the item, in decimal format
     */
    @Override
    public void sendProductView(final CharSequence productId, final CharSequence productDisplay,
                                final CharSequence productGroup, final CharSequence currency,
                                final CharSequence quantity, final CharSequence sku, final CharSequence value,
                                final CharSequence availability, final CharSequence shippingAvailability,
                                final CharSequence saving) {
        // This differs from sendProductInBasket only in the event name.
        sendProductEvent("productView", productId, productDisplay, productGroup, currency, quantity, sku, value,
                availability, shippingAvailability, saving);
    }

    /**
     * Purchase
     *
     * @param srcOrderNumber Order number
     * @param srcTotalValue  Amount of transaction.
     * @param srcCurrency    Currency, ISO4217 (GBP, EUR)
     */
    @Override
    public void sendPurchase(final CharSequence srcOrderNumber, final CharSequence srcTotalValue,
                             final CharSequence srcCurrency) {
        final StringBuilder result;

        result = prepareBasicBasketEvent("purchase");

        // Order number
        EventEncodingUtils.appendAttribute(result, "orderNumber", srcOrderNumber);
        // Amount
        EventEncodingUtils.appendAttribute(result, "totalValue", srcTotalValue);
        // Currency, ISO4217 (GBP, EUR)
        EventEncodingUtils.appendAttribute(result, "currency", srcCurrency);

        getEventQueue()
                .addEventToQueue(new ConsentSensitiveEvent(result.toString(), DataPrivacy.MAY_CONTAIN_PERSONAL_DATA));
    }

    /**
     * Sends a radio button selection event, as manually captured data
     *
     * @param name           the name of the control which generated the event. Optional.
     * @param identifier     the identifier of the control which generated the event. Optional.
     * @param value          the recorded value for the event. Optional.
     * @param formName       the name of any form the control is part of. Optional
     * @param formIdentifier the identifier of any form the control is part of. Optional.
     * @param selected       {@code true} if the radio button was selected.
     */
    @Override
    public void sendRadioSelect(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                final CharSequence formName, final CharSequence formIdentifier,
                                final boolean selected) {
        // Manual radio captures carry no touch or sensor data.
        sendRadioSelect(name, identifier, value, formName, formIdentifier, selected, null, null,
                DataCaptureType.MANUAL);
    }

    /**
     * Send a request permissions result
     *
     * @param permissionType  permission type to report
     * @param permissionResult result of a permission request
     */
    @Override
    public void sendRequestPermissionsResult(@NonNull final PermissionType permissionType,
                                             @NonNull final PermissionResult permissionResult) {
        final StringBuilder result;

        result = new StringBuilder();

        // Permission results carry no FE attribute, and the ap group comes before the event time
        // here.
        EventEncodingUtils.appendAttribute(result, "aE", "z");
        EventEncodingUtils.appendAttribute(result, "ap", "devicepermissionrequest");
        EventEncodingUtils.appendAttribute(result, "aD", System.currentTimeMillis());
        EventEncodingUtils.appendAttribute(result, "mn", permissionType.getType());
        EventEncodingUtils.appendAttribute(result, "mo", permissionResult.getPermissionResult());
        // The granted flag is sent alongside the raw result value.
        EventEncodingUtils.appendAttribute(result, "mr", permissionResult.isGranted());

        // Permission results are always queued as manually captured.
        getEventQueue().addEventToQueue(new PermissionResultEvent(result.toString(), DataCaptureType.MANUAL));
    }

    /**
     * Send a scroll gesture event
     *
     * @param gesturesType the type of scroll gesture
     * @param distanceX    amount in pixels displaced along x axis
     * @param distanceY    amount in pixels displaced along y axis
     * @param velocityX    amount in pixels travelled per second along x axis
     * @param velocityY    amount in pixels travelled per second along y axis
     * @param startX       x coordinate of the initial point of contact on the screen
     * @param startY       y coordinate of the initial point of contact on the screen
     * @param endX         x coordinate of the last point of contact on the screen
     * @param endY         y coordinate of the last point of contact on the screen
     * @param event        UI event throwing this event. Transmits touch attributes when provided
     * @param sensorEvent  sensor event throwing this event
     */
    @Override
    public void sendScrollGesture(@NonNull final GesturesType gesturesType, final float distanceX,
                                  final float distanceY,
                                  final float velocityX, final float velocityY, final float startX, final float startY,
                                  final float endX,
                                  final float endY, final MotionEvent event, final SensorEvent sensorEvent) {
        final StringBuilder result;

        result = new StringBuilder();

        // GUARANTEED CONSTANT E attribute
        EventEncodingUtils.appendAttribute(result, "aE", "L");
        // Event time
        EventEncodingUtils.appendAttribute(result, "aD", System.currentTimeMillis());
        // Attribute group
        EventEncodingUtils.appendAttribute(result, "ap", "pangesture");
        // Attribute keys are not shared in meaning across gesture types. Scroll sends distances as
        // wx/wy and velocities as wz/xa. Swipe sends deltas as wx/wy. Pinch sends distances as
        // wu/xg and its start coordinates as wz/xa. Check each sender's own mapping before moving
        // a value between keys.
        EventEncodingUtils.appendAttribute(result, "wt", gesturesType.getType());
        EventEncodingUtils.appendAttribute(result, "wx", distanceX);
        EventEncodingUtils.appendAttribute(result, "wy", distanceY);
        EventEncodingUtils.appendAttribute(result, "wz", velocityX);
        EventEncodingUtils.appendAttribute(result, "xa", velocityY);
        EventEncodingUtils.appendAttribute(result, "wv", startX);
        EventEncodingUtils.appendAttribute(result, "ww", startY);
        EventEncodingUtils.appendAttribute(result, "xc", endX);
        EventEncodingUtils.appendAttribute(result, "xd", endY);
        // Touch and sensor attributes are appended only when the events are provided.
        EventEncodingUtils.appendTouchEvents(result, event, sensorEvent);

        // Orientation attributes are left out until AutoUtils knows an orientation. App and device
        // orientation are checked separately, so either one may appear alone.
        if (AutoUtils.getAppOrientation() != null) {
            // App Orientation
            EventEncodingUtils.appendAttribute(result, "wp",
                    AutoUtils.getAppOrientation().getNonReversedOrientation().getType());
        }

        if (AutoUtils.getDeviceOrientation() != null) {
            // Device Orientation
            EventEncodingUtils.appendAttribute(result, "wr",
                    AutoUtils.getDeviceOrientation().getNonReversedOrientation().getType());
        }

        // Scroll, swipe and pinch all queue an automatic GestureEvent with the same constant. Keep
        // them in step if it changes.
        getEventQueue().addEventToQueue(new GestureEvent(result.toString(), DataCaptureType.AUTOMATIC,
                137438953472L));
    }

    /**
     * Send a swipe gesture event
     *
     * @param gesturesType the type of swipe gesture
     * @param deltaX       x coordinate of the final point of contact by the swipe
     * @param deltaY       y coordinate of the final point of contact by the swipe
     * @param startX       x coordinate of the initial point of contact on the screen
     * @param startY       y coordinate of the initial point of contact on the screen
     * @param endX         x coordinate of the last point of contact on the screen
     * @param endY         y coordinate of the last point of contact on the screen
     * @param event        UI event throwing this event. Transmits touch attributes when provided
     * @param sensorEvent  sensor event throwing this event
     */
    @Override
    public void sendSwipeGesture(@NonNull final GesturesType gesturesType, final float deltaX, final float deltaY,
                                 final float startX,
                                 final float startY, final float endX, final float endY, @Nullable final MotionEvent event,
                                 @Nullable final SensorEvent sensorEvent) {
        final StringBuilder result;

        result = new StringBuilder();

        // GUARANTEED CONSTANT E attribute
        EventEncodingUtils.appendAttribute(result, "aE", "L");
        // Event time
        EventEncodingUtils.appendAttribute(result, "aD", System.currentTimeMillis());
        // Attribute group
        EventEncodingUtils.appendAttribute(result, "ap", "swipegesture");
        EventEncodingUtils.appendAttribute(result, "wt", gesturesType.getType());
        EventEncodingUtils.appendAttribute(result, "wx", deltaX);
        EventEncodingUtils.appendAttribute(result, "wy", deltaY);
        EventEncodingUtils.appendAttribute(result, "wv", startX);
        EventEncodingUtils.appendAttribute(result, "ww", startY);
        EventEncodingUtils.appendAttribute(result, "xc", endX);
        EventEncodingUtils.appendAttribute(result, "xd", endY);
        EventEncodingUtils.appendTouchEvents(result, event, sensorEvent);

        if (AutoUtils.getAppOrientation() != null) {
            // App Orientation
            EventEncodingUtils.appendAttribute(result, "wp",
                    AutoUtils.getAppOrientation().getNonReversedOrientation().getType());
        }

        if (AutoUtils.getDeviceOrientation() != null) {
            // Device Orientation
            EventEncodingUtils.appendAttribute(result, "wr",
                    AutoUtils.getDeviceOrientation().getNonReversedOrientation().getType());
        }

        // The constant matches the other gesture senders.
        getEventQueue().addEventToQueue(new GestureEvent(result.toString(), DataCaptureType.AUTOMATIC,
                137438953472L));
    }

    /**
     * Send an event for a text change, as manually captured data
     *
     * @param view the view which had the text change
     */
    @Override
    public void sendTextChangeEvent(final View view) {
        sendTextChangeEvent(view, DataCaptureType.MANUAL);
    }

    /**
     * Wishlist add.
     *
     * @param srcProductId       Provides the product's ID to be added
     * @param srcValue           Amount of the item, in decimal format
     * @param srcCurrency        Currency, ISO4217 (GBP, EUR)
     * @param productDisplayName Description of product
     * @param srcSkuNumber       SKU Number
     * @param srcQuantity        The quantity of the item being added.
     * @param addAsUnit          Defines if values relate to a single item or many items
     */
    @Override
    public void sendWishlistAdd(final CharSequence srcProductId, final CharSequence srcValue,
                                final CharSequence srcCurrency, final CharSequence productDisplayName,
                                final CharSequence srcSkuNumber, final CharSequence srcQuantity,
                                final boolean addAsUnit) {
        // "wishlist" is the value that makes sendAddProductEvent add the ap attribute group.
        sendAddProductEvent("wishlist", srcProductId, srcValue, srcCurrency, productDisplayName, srcSkuNumber,
                srcQuantity, addAsUnit);
    }

    /**
     * Wishlist remove
     *
     * @param srcProductId Provides the product's ID to be removed
     */
    @Override
    public void sendWishlistRemove(final CharSequence srcProductId) {
        // A wishlist remove adds ap=wishlist before the product ID.
        sendRemoveEvent(srcProductId, "wishlist");
    }

    /**
     * Send a zoom gesture event
     *
     * @param gesturesType the type of pinch gesture
     * @param distanceX    how much the user pinch has displaced on the x axis
     * @param distanceY    how much the user pinch has displaced on the y axis
     * @param startX       x coordinate of the initial point of contact on the screen
     * @param startY       y coordinate of the initial point of contact on the screen
     * @param endX         x coordinate of the last point of contact on the screen
     * @param endY         y coordinate of the last point of contact on the screen
     * @param event        UI event throwing this event. Transmits touch attributes when provided
     * @param sensorEvent  sensor event throwing this event
     */
    @Override
    public void sendZoomGesture(@NonNull final GesturesType gesturesType, final float distanceX, final float distanceY,
                                final float startX, final float startY, final float endX, final float endY,
                                @Nullable final MotionEvent event, @Nullable final SensorEvent sensorEvent) {
        final StringBuilder result;

        result = new StringBuilder();

        // GUARANTEED CONSTANT E attribute
        EventEncodingUtils.appendAttribute(result, "aE", "L");
        // Event time
        EventEncodingUtils.appendAttribute(result, "aD", System.currentTimeMillis());
        // Attribute group
        EventEncodingUtils.appendAttribute(result, "ap", "pinchgesture");
        EventEncodingUtils.appendAttribute(result, "wt", gesturesType.getType());
        EventEncodingUtils.appendAttribute(result, "wu", distanceX);
        EventEncodingUtils.appendAttribute(result, "xg", distanceY);
        EventEncodingUtils.appendAttribute(result, "wz", startX);
        EventEncodingUtils.appendAttribute(result, "xa", startY);
        // In the pinch event the end point goes out as xe = endY and xf = endX, so the Y key comes
        // before the X key here.
        EventEncodingUtils.appendAttribute(result, "xe", endY);
        EventEncodingUtils.appendAttribute(result, "xf", endX);
        EventEncodingUtils.appendTouchEvents(result, event, sensorEvent);

        if (AutoUtils.getAppOrientation() != null) {
            // App Orientation
            EventEncodingUtils.appendAttribute(result, "wp",
                    AutoUtils.getAppOrientation().getNonReversedOrientation().getType());
        }

        if (AutoUtils.getDeviceOrientation() != null) {
            // Device Orientation
            EventEncodingUtils.appendAttribute(result, "wr",
                    AutoUtils.getDeviceOrientation().getNonReversedOrientation().getType());
        }

        // The constant matches the other gesture senders.
        getEventQueue().addEventToQueue(new GestureEvent(result.toString(), DataCaptureType.AUTOMATIC,
                137438953472L));
    }

    /**
     * Called to set volatile values for the devices display characteristics.
     * Where the real and app heights match, the status bar height is removed from the height recorded for the
     * application.
     *
     * @param activity Android App activity. nullable
     */
    @Override
    public void setDisplayInfo(@Nullable final Activity activity) {
        // Both metrics objects exist before the activity check, so the four volatile values below
        // are always written. With a null activity or a failure, they carry whatever a freshly
        // constructed DisplayMetrics holds.
        final DisplayMetrics deviceMetrics = new DisplayMetrics();
        final DisplayMetrics appMetrics = new DisplayMetrics();

        if (activity != null) {
            try {

                // Real metrics cover the whole display, while getMetrics reports the area
                // available to the app. The two are compared below.
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(deviceMetrics);
                activity.getWindowManager().getDefaultDisplay().getMetrics(appMetrics);

                final int statusBarHeight = AutoUtils.getStatusBarHeight(activity);

                // Equal heights mean the app height still includes the status bar, so it is
                // removed. For example, both at 2400 with a 96-pixel status bar records an app
                // height of 2304.
                if (deviceMetrics.heightPixels == appMetrics.heightPixels) {
                    appMetrics.heightPixels -= statusBarHeight;
                }
            } catch (final Throwable throwable) {
                // Any Throwable is absorbed here. If the failure happens after getRealMetrics, the
                // device values are real while the app values stay as constructed, and both are
                // still written below.
                Utils.handleThrowable(throwable);
            }
        }

        // These keys are written as decimal strings on every call, replacing the previous values.
        services.setVolatileValue(
                "CelebrusDeviceHeightInPixels", String.valueOf(deviceMetrics.heightPixels));
        services.setVolatileValue(
                "CelebrusDeviceWidthInPixels", String.valueOf(deviceMetrics.widthPixels));

        services.setVolatileValue(
                "CelebrusAppHeightInPixels", String.valueOf(appMetrics.heightPixels));
        services.setVolatileValue(
                "CelebrusAppWidthInPixels", String.valueOf(appMetrics.widthPixels));
    }

    /**
     * Shows a modal alert dialog with the session identification
     *
     * @param context The context within which the alert dialog is to be shown.
     */
    @Override
    public void showSessionIdentificationAlert(final Activity context) {
        Celebrus.getLogger().logApiCall("showSessionIdentificationAlert");

        // The session number is sent as its decimal text.
        Utils.showSessionIdentificationAlert(context, String.valueOf(getSessionNumber()), getSessionKey());
    }

    /**
     * See {@link CelebrusCsaPrivateApi#startActivity(Activity)}.
     */
    @Override
    public void startActivity(final Activity activity) {
        // Activity start and stop are handed to the event queue unchanged.
        eventQueue.activityStarted(activity);
    }

    /**
     * Public API method for stopping this object
     */
    @Override
    public void stop(final boolean manualMode) {
        // Services are shut down before the event queue.
        services.shutdown();
        // manualMode is passed straight to the queue's shutdown.
        eventQueue.shutdown(manualMode);
    }

    /**
     * See {@link CelebrusCsaPrivateApi#stopActivity(Activity)}.
     */
    @Override
    public void stopActivity(final Activity activity) {
        eventQueue.activityStopped(activity);
    }

    /**
     * Waits for the CSA to be idle, with a timeout of one minute.
     */
    @Override
    public void waitForIdle() {
        // 60000 ms is one minute.
        waitForIdle0(60000L);
    }

    /**
     * Sends a basket checkout. Facilitates reporting through so-called sales funnels
     *
     * @param srcTotalValue  Amount of order
     * @param srcCurrency    Currency, ISO4217 (GBP, EUR)
     * @param baskedId       Basket Identifier
     * @param shippingCost   The cost for shipping all items on the order
     * @param tax            The total value of tax on the order
     * @param deliveryType   Name of delivery method
     * @param paymentType    Payment method used
     * @param shippingDetail Any shipping information to be reported. Optional.
     * @param billingDetail  Any billing information to be reported. Optional.
     */
    @Override
    public void sendBasketCheckout(final CharSequence srcTotalValue, final CharSequence srcCurrency,
                                   final CharSequence baskedId, final CharSequence shippingCost,
                                   final CharSequence tax, final CharSequence deliveryType,
                                   final CharSequence paymentType, final PostalAddress shippingDetail,
                                   final PostalAddress billingDetail) {
        sendBasketAction("basketCheckout", srcTotalValue, srcCurrency, baskedId, shippingCost, tax, deliveryType,
                paymentType, shippingDetail, billingDetail);
    }

    /**
     * Send an event for a button control
     *
     * @param name                   the name of the control which generated the event. Optional.
     * @param identifier             the identifier of the control which generated the event. Optional.
     * @param value                  the recorded value for the event. Optional.
     * @param formName               the name of any form the control is part of. Optional
     * @param formIdentifier         the identifier of any form the control is part of. Optional.
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendButtonClickEvent(
            final CharSequence name, final CharSequence identifier, final CharSequence value,
            final CharSequence formName, final CharSequence formIdentifier, final MotionEvent event,
            final SensorEvent sensorEvent, @NonNull final DataCaptureType dataCaptureType) {
        // Button clicks become generic click events with the control type fixed to BUTTON.
        sendClickEvent(name, identifier, value, formName, formIdentifier, event, sensorEvent, ControlType.BUTTON,
                dataCaptureType);
    }

    /**
     * Sends a checkbox selection event
     *
     * @param name                   the name of the control which generated the event. Optional
     * @param identifier             the identifier of the control which generated the event. Optional
     * @param value                  the recorded value for the event. Optional
     * @param formName               the name of any form the control is part of. Optional
     * @param formIdentifier         the identifier of any form the control is part of. Optional
     * @param checked                {@code true} if the checkbox was set
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendCheckboxSelect(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                   final CharSequence formName, final CharSequence formIdentifier,
                                   final boolean checked, final MotionEvent event, final SensorEvent sensorEvent,
                                   @NonNull final DataCaptureType dataCaptureType) {
        // The event's timestamp is taken when this method is called, not when the event is sent.
        getEventQueue()
                .addEventToQueue(new CheckBoxSelectEvent(System.currentTimeMillis(), name, identifier, value,
                        formName, formIdentifier, checked, event, sensorEvent, dataCaptureType));
    }

    /**
     * Send a view click event, as manually captured data
     *
     * @param view the view which had the click
     */
    @Override
    public void sendClickEvent(final View view) {
        // A view click with no touch data, routed by view type through the dispatcher below.
        sendClickEvent(view, null, null, DataCaptureType.MANUAL);
    }

    /**
     * Sends the form values.
     *
     * @param srcFormName       the form name
     * @param srcFormIdentifier the form identifier
     * @param dataCaptureType   type of data being captured.
     * @param values            See {@link FormValue}
     */
    @Override
    public void sendFormValues(final CharSequence srcFormName, final CharSequence srcFormIdentifier,
                               @NonNull final DataCaptureType dataCaptureType, final FormValue... values) {
        final FormSubmitEvent formSubmitEvent;

        // The timestamp is taken when this method is called, and the values array is passed on as
        // given.
        formSubmitEvent = new FormSubmitEvent(System.currentTimeMillis(), srcFormName, srcFormIdentifier,
                dataCaptureType, values);
        getEventQueue().addEventToQueue(formSubmitEvent);
    }

    /**
     * Sends JSON Data with the given privacy classification.
     *
     * @param eventData   the data to send
     * @param containsPii the privacy classification of the data
     */
    @Override
    public final void sendJsonData(@NonNull JSONObject eventData, DataPrivacy containsPii) {
        final StringBuilder result;

        // JSON is sent as the value of an x event with no names or form, after conversion to text
        // with toString().
        result = EventEncodingUtils.prepareBasicEvent(
                // guaranteed constant JSON E attribute
                "x",
                // name and identifier
                null, null,
                // value - the JSON text
                eventData.toString(),
                // form name and ID
                null, null
        );

        // The privacy class comes from the caller; the one-argument overload always passes
        // MAY_CONTAIN_PERSONAL_DATA.
        getEventQueue().addEventToQueue(new ConsentSensitiveEvent(result.toString(), containsPii));
    }

    /**
     * Send an event for a seek bar selection, as manually captured data
     *
     * @param listItem the seek bar
     */
    @Override
    public void sendListItemSelect(@NonNull final SeekBar listItem) {
        sendListItemSelect(listItem, null, null, DataCaptureType.MANUAL);
    }

    /**
     * Navigate by section name.
     *
     * @param sectionName The name of the current page or section of the application
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendNavigate(final CharSequence sectionName, final DataCaptureType dataCaptureType) {
        // The last section name is recorded before the navigate event is queued.
        Celebrus.setLastSectionName(sectionName);

        getEventQueue().addEventToQueue(new NavigateEvent(sectionName, getCsaName(), getServices().getAppName()));
    }

    /**
     * Queues a position event (latitude / longitude).
     *
     * @param latitude  The latitude, in decimal degrees format as a double.
     * @param longitude The longitude, in decimal degrees format as a double.
     * @param source    The source of the position. May be {@code null}
     */
    @Override
    public void sendPosition(final double latitude, final double longitude, final String source) {
        // The queue builds the location event itself, and source may be null.
        getEventQueue().queueLocationEvent(latitude, longitude, source);
    }

    /**
     * Sends a radio button selection event
     *
     * @param name                   the name of the control which generated the event. Optional.
     * @param identifier             the identifier of the control which generated the event. Optional.
     * @param value                  the recorded value for the event. Optional.
     * @param formName               the name of any form the control is part of. Optional
     * @param formIdentifier         the identifier of any form the control is part of. Optional.
     * @param selected               {@code true} if the radio button was selected.
     * @param dataCaptureType        type of data being captured.
     */
    public void sendRadioSelect(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                final CharSequence formName, final CharSequence formIdentifier,
                                final boolean selected, @NonNull final DataCaptureType dataCaptureType) {
        sendRadioSelect(name, identifier, value, formName, formIdentifier, selected, null, null, dataCaptureType);
    }

    /**
     * Sends an event for a text change, as manually captured data
     *
     * @param name           the name of the control which generated the event. Optional
     * @param identifier     the identifier of the control which generated the event. Optional
     * @param value          the recorded value for the event. Optional
     * @param formName       the name of any form the control is part of. Optional
     * @param formIdentifier the identifier of any form the control is part of. Optional
     * @param controlType    the type of the control
     */
    @Override
    public void sendTextChangeEvent(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                    final CharSequence formName, final CharSequence formIdentifier,
                                    final ControlType controlType) {
        sendTextChangeEvent(name, identifier, value, formName, formIdentifier, controlType, DataCaptureType.MANUAL);
    }

    /**
     * Sends a click event
     *
     * @param name            the name of the control which generated the event. Optional.
     * @param identifier      the identifier of the control which generated the event. Optional.
     * @param value           the recorded value for the event. Optional.
     * @param formName        the name of any form the control is part of. Optional
     * @param formIdentifier  the identifier of any form the control is part of. Optional.
     * @param event           the UI event from the click
     * @param sensorEvent     the sensor event from the click
     * @param controlType     the type of the control
     * @param dataCaptureType type of data being captured.
     */
    @Override
    public void sendClickEvent(final CharSequence name, final CharSequence identifier, final CharSequence value,
                               final CharSequence formName, final CharSequence formIdentifier,
                               @Nullable final MotionEvent event, @Nullable final SensorEvent sensorEvent,
                               @Nullable final ControlType controlType, @NonNull final DataCaptureType dataCaptureType) {
        final StringBuilder result;

        result = EventEncodingUtils.prepareBasicEvent("C", name, identifier, value, formName, formIdentifier, event,
                sensorEvent);

        if (controlType != null) {
            EventEncodingUtils.appendAttribute(result, "aT", controlType.getType());
        }

        getEventQueue()
                .addEventToQueue(new ClickEvent(System.currentTimeMillis(), name, identifier, value, formName,
                        formIdentifier, event, sensorEvent, controlType, dataCaptureType));
    }

    /**
     * Send an event for a rating bar selection, as manually captured data
     *
     * @param listItem the rating bar
     */
    @Override
    public void sendListItemSelect(@NonNull final RatingBar listItem) {
        sendListItemSelect(listItem, null, null, DataCaptureType.MANUAL);
    }

    /**
     * Sends a radio button selection event
     *
     * @param name            the name of the control which generated the event. Optional.
     * @param identifier      the identifier of the control which generated the event. Optional.
     * @param value           the recorded value for the event. Optional.
     * @param formName        the name of any form the control is part of. Optional
     * @param formIdentifier  the identifier of any form the control is part of. Optional.
     * @param selected        {@code true} if the radio button was selected.
     * @param event           the UI event from the click
     * @param sensorEvent     the sensor event from the click
     * @param dataCaptureType type of data being captured.
     */
    public void sendRadioSelect(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                final CharSequence formName, final CharSequence formIdentifier,
                                final boolean selected, final MotionEvent event, final SensorEvent sensorEvent,
                                @NonNull final DataCaptureType dataCaptureType) {
        final RadioSelectEvent radioSelectEvent;

        // The timestamp is taken when this method is called.
        radioSelectEvent = new RadioSelectEvent(System.currentTimeMillis(), name, identifier, value, formName,
                formIdentifier, selected, event, sensorEvent, dataCaptureType);
        getEventQueue().addEventToQueue(radioSelectEvent);
    }

    /**
     * Send an event for a text change
     *
     * @param view                   the view which had the text change
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendTextChangeEvent(final View view, @NonNull final DataCaptureType dataCaptureType) {
        // All fields are derived from the view at the moment of the call.
        sendTextChangeEvent(Utils.getName(view), Utils.getIdentifier(view), Utils.getValue(view),
                Utils.getFormName(view), Utils.getFormIdentifier(view), Utils.getControlType(view), dataCaptureType);
    }

    /**
     * Send an event for a spinner selection, as manually captured data
     *
     * @param listItem the spinner
     */
    @Override
    public void sendListItemSelect(@NonNull final Spinner listItem) {
        sendListItemSelect(listItem, null, null, DataCaptureType.MANUAL);
    }

    /**
     * Sends an event for a single list item selection, as manually captured data
     *
     * @param name           the name of the list containing the selected item. Optional.
     * @param identifier     the identifier of the list containing the selected item. Optional
     * @param value          the name of the selected item value. Optional.
     * @param formName       the name of any form the list is part of. Optional
     * @param formIdentifier the identifier of any form the list is part of. Optional
     * @param itemPosition   the position of the selected item in the list
     */
    @Override
    public void sendListItemSelect(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                   final CharSequence formName, final CharSequence formIdentifier,
                                   final int itemPosition) {
        sendListItemSelect(name, identifier, value, formName, formIdentifier, itemPosition, null, null,
                DataCaptureType.MANUAL);
    }

    /**
     * Send a view click event, choosing the event type from the kind of view.
     *
     * @param view                   the view which had the click
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendClickEvent(final View view, @Nullable final MotionEvent event,
                               @Nullable final SensorEvent sensorEvent, @NonNull final DataCaptureType dataCaptureType) {
        final String name;
        final String identifier;
        final String value;
        final String formName;
        final String formIdentifier;
        final ControlType controlType;

        name = Utils.getName(view);
        identifier = Utils.getIdentifier(view);
        value = Utils.getValue(view);
        formName = Utils.getFormName(view);
        formIdentifier = Utils.getFormIdentifier(view);
        controlType = Utils.getControlType(view);

        // RadioButton and CheckBox are subclasses of Button on Android, so they must be tested
        // before the Button branch. Moving the Button test up would report every radio and
        // checkbox tap as a plain button click and drop its selected state.
        if (view instanceof RadioButton) {
            sendRadioSelect(
                    name,
                    identifier,
                    value,
                    formName,
                    formIdentifier,
                    Utils.getIntegrationService().isSelected(view),
                    event,
                    sensorEvent,
                    dataCaptureType
            );
        } else if (view instanceof CheckBox) {
            sendCheckboxSelect(
                    name,
                    identifier,
                    value,
                    formName,
                    formIdentifier,
                    Utils.getIntegrationService().isSelected(view),
                    event,
                    sensorEvent,
                    dataCaptureType
            );
        } else if (view instanceof Button) {
            sendButtonClickEvent(
                    name,
                    identifier,
                    value,
                    formName,
                    formIdentifier,
                    event,
                    sensorEvent,
                    dataCaptureType
            );
        } else if (view instanceof Spinner) {
            // The spinner's position is read at click time, which may come before the new
            // selection is applied.
            sendListItemSelect(
                    name,
                    identifier,
                    value,
                    formName,
                    formIdentifier,
                    ((Spinner) view).getSelectedItemPosition(),
                    event,
                    sensorEvent,
                    dataCaptureType
            );
        } else {
            // Any other view is reported as a generic click, using the control type derived from
            // the view.
            sendClickEvent(
                    name,
                    identifier,
                    value,
                    formName,
                    formIdentifier,
                    event,
                    sensorEvent,
                    controlType,
                    dataCaptureType);
        }
    }

    /**
     * Sends an event for a list item selection, as manually captured data
     *
     * @param listName       the name of the list containing the selected item. Optional.
     * @param listIdentifier the identifier of the list containing the selected item. Optional
     * @param formName       the name of any form the list is part of. Optional
     * @param formIdentifier the identifier of any form the list is part of. Optional
     * @param selections     the items selected
     */
    @Override
    public void sendListItemSelect(
            final CharSequence listName, final CharSequence listIdentifier,
            final CharSequence formName, final CharSequence formIdentifier, @NonNull final SelectedItem[] selections) {
        sendListItemSelect(listName, listIdentifier, formName, formIdentifier, selections, null, null,
                DataCaptureType.MANUAL);
    }

    /**
     * Deprecated, as {@code selectedItemTitle} is unused.
     *
     * @param name              the name of the control which generated the event. Optional
     * @param identifier        the identifier of the control which generated the event. Optional
     * @param value             the recorded value for the event. Optional
     * @param formName          the name of any form the control is part of. Optional
     * @param formIdentifier    the identifier of any form the control is part of. Optional
     * @param itemPosition      the position of the selected item. Optional.
     * @param selectedItemTitle the selected item value, used as context
     */
    @Override
    @Deprecated
    public void sendListItemSelect(
            final CharSequence name, final CharSequence identifier, final CharSequence value,
            final CharSequence formName, final CharSequence formIdentifier, final int itemPosition,
            final CharSequence selectedItemTitle) {
        // This path always records the capture as MANUAL and passes selectedItemTitle through,
        // unlike the SelectedItem[] path.
        getEventQueue()
                .addEventToQueue(new ItemSelectEvent(System.currentTimeMillis(), name, identifier, value, formName,
                        formIdentifier, itemPosition, selectedItemTitle, DataCaptureType.MANUAL));
    }

    /**
     * Sends an event for a list item selection
     *
     * @param listItem               the adapter view containing the selection
     * @param clickedView            the view that was clicked
     * @param positionToSelect       click position
     * @param clickedId              id of the view that was clicked
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendListItemSelect(
            @NonNull final AdapterView<?> listItem, final View clickedView, final int positionToSelect,
            final long clickedId, final MotionEvent event, final SensorEvent sensorEvent, @NonNull final DataCaptureType dataCaptureType) {
        final String childName;
        final String childId;
        final String formName;
        final String formIdentifier;

        childName = Utils.getName(listItem);
        childId = Utils.getIdentifier(listItem);
        formName = Utils.getFormName(listItem);
        formIdentifier = Utils.getFormIdentifier(listItem);

        // Name, identifier and form details come from the AdapterView itself, not from the clicked
        // child view. Only the value depends on the clicked view, position and id.
        sendListItemSelect(
                childName,
                childId,
                Utils.getValueForAdapterView(listItem, clickedView, positionToSelect, clickedId),
                formName,
                formIdentifier,
                positionToSelect,
                event,
                sensorEvent,
                dataCaptureType
        );
    }

    /**
     * Basket add.
     *
     * @param srcProductId       Provides the product's ID to be added
     * @param srcValue           Amount of the item, in decimal format
     * @param srcCurrency        Currency, ISO4217 (GBP, EUR)
     * @param productDisplayName Description of product
     * @param srcSkuNumber       SKU Number
     * @param srcQuantity        The quantity of the item being added.
     * @param addAsUnit          Defines if values relate to a single item or many items
     **/
    @Override
    public void sendBasketAdd(final CharSequence srcProductId, final CharSequence srcValue,
                              final CharSequence srcCurrency, final CharSequence productDisplayName,
                              final CharSequence srcSkuNumber, final CharSequence srcQuantity,
                              final boolean addAsUnit) {
        // "basket" adds no attribute group; only the wishlist path does.
        sendAddProductEvent("basket", srcProductId, srcValue, srcCurrency, productDisplayName, srcSkuNumber, srcQuantity,
                addAsUnit);
    }

    /**
     * Sends an event for a text change
     *
     * @param name                   the name of the control which generated the event. Optional
     * @param identifier             the identifier of the control which generated the event. Optional
     * @param value                  the recorded value for the event. Optional
     * @param formName               the name of any form the control is part of. Optional
     * @param formIdentifier         the identifier of any form the control is part of. Optional
     * @param controlType            the type of the control
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendTextChangeEvent(final CharSequence name, final CharSequence identifier, final CharSequence value,
                                    final CharSequence formName, final CharSequence formIdentifier,
                                    final ControlType controlType, @NonNull final DataCaptureType dataCaptureType) {
        // The timestamp is taken when this method is called, and the field values go unchanged
        // into the event.
        getEventQueue()
                .addEventToQueue(new TextChangeEvent(System.currentTimeMillis(), name, identifier, value, formName,
                        formIdentifier, controlType, dataCaptureType));
    }

    /**
     * Send an event for a seek bar selection
     *
     * @param listItem               the seek bar
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendListItemSelect(@NonNull final SeekBar listItem, final MotionEvent event,
                                   final SensorEvent sensorEvent, @NonNull final DataCaptureType dataCaptureType) {
        // The seek bar's progress value is reported as the item position.
        sendListItemSelect(Utils.getName(listItem), Utils.getIdentifier(listItem), Utils.getValue(listItem),
                Utils.getFormName(listItem), Utils.getFormIdentifier(listItem), listItem.getProgress(), event,
                sensorEvent, dataCaptureType);
    }

    /**
     * Send an event for a rating bar selection
     *
     * @param listItem               the rating bar
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendListItemSelect(@NonNull final RatingBar listItem, @Nullable final MotionEvent event,
                                   @Nullable final SensorEvent sensorEvent, @NonNull final DataCaptureType dataCaptureType) {
        // The float rating is rounded to the nearest int and sent as the item position, with
        // halves rounding up: 3.5 becomes 4 and 2.49 becomes 2.
        sendListItemSelect(Utils.getName(listItem), Utils.getIdentifier(listItem), Utils.getValue(listItem),
                Utils.getFormName(listItem), Utils.getFormIdentifier(listItem), Math.round(listItem.getRating()), event,
                sensorEvent, dataCaptureType);
    }

    /**
     * Send an event for a spinner selection
     *
     * @param listItem               the spinner
     * @param event                  the UI event from the click
     * @param sensorEvent            the sensor event from the click
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendListItemSelect(@NonNull final Spinner listItem, @Nullable final MotionEvent event,
                                   @Nullable final SensorEvent sensorEvent, @NonNull final DataCaptureType dataCaptureType) {
        // A Spinner with no selected item returns null from getSelectedItem(), and the value is then
        // sent as null.
        final Object selectedItem = listItem.getSelectedItem();
        sendListItemSelect(Utils.getName(listItem), Utils.getIdentifier(listItem),
                selectedItem == null ? null : selectedItem.toString(),
                Utils.getFormName(listItem), Utils.getFormIdentifier(listItem), listItem.getSelectedItemPosition(), event,
                sensorEvent, dataCaptureType);
    }

    /**
     * Sends an event for a single list item selection. See
     * {@link #sendListItemSelect(CharSequence, CharSequence, CharSequence, CharSequence, SelectedItem[], MotionEvent, SensorEvent, DataCaptureType)}.
     *
     * @param name                   the name of the list containing the selected item. Optional.
     * @param identifier             the identifier of the list containing the selected item. Optional
     * @param value                  the name of the selected item value. Optional.
     * @param formName               the name of any form the list is part of. Optional
     * @param formIdentifier         the identifier of any form the list is part of. Optional
     * @param itemPosition           the position of the selected item in the list
     * @param event                  the UI event from the selection
     * @param sensorEvent            the sensor event from the selection
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendListItemSelect(
            final CharSequence name, final CharSequence identifier, final CharSequence value,
            final CharSequence formName, final CharSequence formIdentifier, final int itemPosition,
            @Nullable final MotionEvent event, @Nullable final SensorEvent sensorEvent,
            @NonNull final DataCaptureType dataCaptureType) {
        // A single selection is wrapped in a one-element array, so every list selection ends up as
        // the same multi-item ItemSelectEvent.
        sendListItemSelect(name, identifier, formName, formIdentifier, new SelectedItem[]{
                new SelectedItem(value, itemPosition)}, event, sensorEvent, dataCaptureType);
    }

    /**
     * Sends an event for a list item selection
     *
     * @param name                   the name of the list containing the selected item. Optional.
     * @param identifier             the identifier of the list containing the selected item. Optional
     * @param formName               the name of any form the list is part of. Optional
     * @param formIdentifier         the identifier of any form the list is part of. Optional
     * @param items                  a collection of items to report as the selection. May contain one item
     * @param event                  the UI event from the selection. May be null
     * @param sensorEvent            the sensor event from the selection. May be null
     * @param dataCaptureType        type of data being captured.
     */
    @Override
    public void sendListItemSelect(
            final CharSequence name, final CharSequence identifier, final CharSequence formName,
            final CharSequence formIdentifier, @NonNull final SelectedItem[] items,
            @Nullable final MotionEvent event, @Nullable final SensorEvent sensorEvent,
            @NonNull final DataCaptureType dataCaptureType) {
        // Every list-selection overload except the deprecated one ends here, and the event's
        // timestamp is taken at this call.
        getEventQueue().addEventToQueue(
                new ItemSelectEvent(
                        System.currentTimeMillis(), name, identifier, formName, formIdentifier, items, event,
                        sensorEvent, dataCaptureType));
    }
}
