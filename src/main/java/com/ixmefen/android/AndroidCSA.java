package com.ixmefen.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ControlType;
import com.ixmefen.android.personalization.AbstractPersonalizationCallback;
import com.ixmefen.android.personalization.ContentPlacement;

import org.json.JSONObject;

/**
 * <p>
 * This class provides an interface into Celebrus Android. Calls on this class map to a service
 * within the SDK.
 * </p>
 *
 */
@Deprecated
public class AndroidCSA {

    /**
     * Sets the default callback used when content loading completes.
     *
     * @param callback the default callback.
     */
    public static void addDefaultContentLoadingCallback(final AbstractPersonalizationCallback callback) {
        // Replaces the single default callback held by the personalization API;
        // removeDefaultContentLoadingCallback clears it again.
        Celebrus.getPersonalizationApi().setDefaultCallback(callback);
    }

    /**
     * Tracks an event when a user interacts with content.
     *
     * @param contentId the id of the content.
     * @param contentName the name of the content.
     * @param contentType the type of the content
     * @param contentAction an application specific action, ie "show", "close"
     */
    public static void contentActioned(final String contentId, final String contentName,
                                       final String contentType, final String contentAction) {
        // This is a pure pass-through with no argument checks, so nulls and empty strings reach
        // the SDK unchanged. The same holds for every forwarding method in this class.
        Celebrus.getApi().contentActioned(contentId, contentName, contentType, contentAction);
    }
    
    /**
     * Tracks a click event against a piece of content (eg. image, banner, tile, etc.).
     * 
     * @param contentId   identifier of the content.
     * @param contentName name of the content.
     * @param contentType type of the content (eg. image, banner, tile, etc.).
     * @param contentSource original content source.
     * @param contentMedium medium we are tracking.
     * @param contentCampaign campaign we are tracking.
     * @param contentTerm the content term.
     */
    public static void contentClicked(final CharSequence contentId, final CharSequence contentName,
                                      final CharSequence contentType, final CharSequence contentSource,
                                      final CharSequence contentMedium, final String contentCampaign,
                                      final String contentTerm, final String cookie, final String tag) {
        // cookie and tag are forwarded in the last two positions. The first five parameters are
        // CharSequence, but campaign, term, cookie and tag must already be String.
        Celebrus.getApi().contentClicked(contentId, contentName, contentType, contentSource,
                contentMedium, contentCampaign, contentTerm, cookie, tag);
    }

    /**
     * Provide notification to the SDK, so that the API may return content as required within the app.
     *
     * @param name name of the content we are initialising.
     * @param callback the callback we wish to populate with the content.
     * @param renderImmediately whether to render contents immediately.
     * @param placements the content placements.
     */
    public static void contentLoading(final String name, final AbstractPersonalizationCallback callback,
                                      final boolean renderImmediately, final String totalTimeout,
                                      final String synchronous, final String clientRender,
                                      final ContentPlacement... placements) {
        // totalTimeout, synchronous and clientRender are passed as unparsed strings. An empty
        // placements varargs arrives as a zero-length array, not null.
        Celebrus.getApi().contentLoading(name, callback, renderImmediately, totalTimeout, synchronous,
                clientRender, placements);
    }

    /**
     * Return the batched data transmission duration millis.
     *
     * @return the duration in millis.
     */
    public static long getBatchedDataTransmissionDurationMillis() {
        // Read from the SDK on every call, so the value reflects any change made since the last
        // call.
        return Celebrus.getBatchedDataTransmissionDurationMillis();
    }

    /**
     * Returns the consent API that allows the caller to manipulate consent.
     *
     * @return the consent API.
     */
    public static @NonNull ConsentApi getConsentApi() {
        // The consent API is obtained from the SDK on each call rather than held in this class.
        return Celebrus.getConsentApi();
    }

    /**
     * Returns the name of the current CSA.
     */
    public static @NonNull String getCurrentCSAName() {
        // No null check happens here; the non-null promise depends entirely on getCsaName.
        return Celebrus.getCsaApi().getCsaName();
    }

    /**
     * Returns the number of the current CSA.
     */
    public static long getCurrentCSANumber() {
        // Name, number, session key and session number each go through getCsaApi() separately, so
        // reading them one after another can span a session change.
        return Celebrus.getCsaApi().getCsaNumber();
    }

    /**
     * Gets the key of the current session.
     *
     * @return the session key.
     */
    public static String getCurrentSessionKey() {
        return Celebrus.getCsaApi().getSessionKey();
    }

    public static long getCurrentSessionNumber() {
        return Celebrus.getCsaApi().getSessionNumber();
    }

    /**
     * @return the elapsed duration for which an app session may be inactive before it times out, in milliseconds.
     */
    public static long getIdleSessionExpiryDurationMillis() {
        // Value in milliseconds; for example, 1800000 is a thirty-minute idle limit.
        return Celebrus.getIdleSessionExpiryDurationMillis();
    }

    /**
     * Get the logger.
     *
     * @return the logger.
     */
    public static Logger getLogger() {
        return Celebrus.getLogger();
    }

    /**
     * Returns the current maximum permitted event queue size.
     *
     * @return the current maximum permitted event queue size.
     */
    public static int getMaxEventQueueSize() {
        // A count of events, not bytes; the byte limit for a batch is set separately through
        // setMaxEventBatchSizeInBytes.
        return Celebrus.getMaxEventQueueSize();
    }

    public static long getMaxSessionDurationMillis() {
        // Milliseconds; for example, 14400000 is four hours.
        return Celebrus.getMaxSessionDurationMillis();
    }

    /**
     * Report the allowable time to shut down a session for which we are entering the background.
     *
     * @return the lifecycle shutdown interval in milliseconds.
     */
    public static long getPermittedBackgroundElapsedTimeBeforeShutdownMillis() {
        // Milliseconds the app may spend in the background before shutdown; for example, 60000 is
        // one minute.
        return Celebrus.getPermittedBackgroundElapsedTimeBeforeShutdownMillis();
    }

    /**
     * Retrieve the value of domains that the application device id is shared with.
     *
     * @return the array of domains to share the application device id with.
     */
    public static @Nullable String[] getSharedDeviceIdWithWebViewDomains() {
        // May be null, so callers must check before iterating the domains.
        return Celebrus.getSharedDeviceIdWithWebViewDomains();
    }

    /**
     * Gets the currently-in-use value of the unique-visitor-tracking (uvt) cookie.
     *
     * @return the uvt tracking cookie.
     */
    public static @Nullable String getUniqueVisitorTrackingCookie() {
        // Null is allowed, so callers must handle a missing cookie.
        return Celebrus.getCsaApi().getUniqueVisitorTrackingCookie();
    }

    /**
     * Determines the session sharing arrangement to be applied to app and web views.
     *
     * @return whether the components are sharing sessions.
     */
    public static boolean isAppAndWebViewsShareSession() {
        return Celebrus.isAppAndWebViewsShareSession();
    }

    /**
     * To determine if the Celebrus is in a started state.
     *
     * @return started or not.
     */
    public static boolean isStarted() {
        return Celebrus.isStarted();
    }

    /**
     * Indicates whether JavaScript request forwarding is used for web views. This reports the same value as
     * {@link #isAppAndWebViewsShareSession()}.
     *
     * @return whether to use javascript request forwarding for web views.
     */
    public static boolean isUseJavaScriptRequestForwardingForWebViews() {
        // Reads the same flag as isAppAndWebViewsShareSession. Within this class, only
        // setAppAndWebViewsShareSession changes the value reported here.
        return Celebrus.isAppAndWebViewsShareSession();
    }

    /**
     * Removes the default callback for loading.
     */
    public static void removeDefaultContentLoadingCallback() {
        // Clears the default set by addDefaultContentLoadingCallback; callbacks registered
        // individually are removed with unregisterPersonalizationCallback instead.
        Celebrus.getPersonalizationApi().clearDefaultCallback();
    }

    /**
     * Tracks product basketAdd event. Alias for a product added to basket event.
     *
     * @param productId the product's unique ID.
     * @param productName the product's name.
     * @param quantity the quantity of the product added.
     * @param price the current price of the product.
     */
    public static void sendBasketAdd(final CharSequence productId, final CharSequence productName,
                                     final CharSequence quantity, final CharSequence price) {
        // Quantity and price stay CharSequence and are not parsed here. The seven-argument
        // overload with taxIncluded is a separate method, chosen by argument count.
        Celebrus.getApi().sendBasketAdd(productId, productName, quantity, price);
    }

    /**
     * Sends an event when an attempt to add an item to the basket was a failure.
     *
     * @param productId   unique generic identifier for the product.
     * @param reason      brief reason it failed. Please use consistent ones.
     */
    public static void sendBasketAddFailure(final CharSequence productId, final CharSequence reason) {
        // The reason is stored as given, so different wording for the same cause produces distinct
        // values.
        Celebrus.getApi().sendBasketAddFailure(productId, reason);
    }

    /**
     * Tracks a basket update event.
     *
     * @param productId   unique generic identifier for the product.
     * @param quantity    numeric quantity of the product.
     */
    public static void sendBasketAmend(final CharSequence productId, final CharSequence quantity) {
        // Quantity is forwarded as given, without numeric parsing.
        Celebrus.getApi().sendBasketAmend(productId, quantity);
    }

    /**
     * Send the basket checkout event, which indicates that the user has initiated a request to
     * purchase the basket.
     *
     * @param paymentMethod the payment method - eg. CC, Paypal.
     * @param id            the id of the shopping basket.
     * @param currency      the ISO currency code for the basket total.
     * @param total         the total value of the items in the basket.
     * @param tax           the tax amount of the total value.
     * @param shipping      the cost of shipping for the order.
     * @param discount      the discounted price of the basket.
     */
    public static void sendBasketCheckout(final CharSequence id,
                                          final CharSequence currency, final CharSequence total, final CharSequence tax,
                                          final CharSequence shipping, final CharSequence discount, final CharSequence
                                                  paymentMethod) {
        // Arguments are passed on in declaration order, with paymentMethod as the last parameter.
        // The nine-argument overload orders tax, shipping and currency differently, so switching
        // between the overloads needs every argument checked.
        Celebrus.getApi().sendBasketCheckout(id, currency, total, tax, shipping, discount, paymentMethod);
    }

    /**
     * Sends an event when the user clears a basket of items.
     *
     * @param basketId the id of the basket.
     */
    public static void sendBasketClear(final CharSequence basketId) {
        // Not currently supported
    }

    /**
     * Removes an item from the basket.
     *
     * @param productId unique generic identifier for the product
     */
    public static void sendBasketRemove(final CharSequence productId) {
        // Only the product id identifies the item to remove; no quantity is involved.
        Celebrus.getApi().sendBasketRemove(productId);
    }

    /**
     *
     * Sets the total value of the basket.
     *
     * @param total value of the total basket.
     * @param currency ISO 3 letter currency code for the basket total.
     */
    public static void sendBasketTotal(final CharSequence total, final CharSequence currency) {
        // The total precedes the currency code, as in ("42.50", "GBP").
        Celebrus.getApi().sendBasketTotal(total, currency);
    }

    /**
     * Tracks the what the basket looks like at the moment.
     *
     * @param deliveryAddress the delivery address for the basket.
     * @param billingAddress the billing address for the basket.
     * @param paymentMethod the payment method - eg. CC, Paypal.
     */
    public static void sendBasketView(final CharSequence basketId, final CharSequence currency,
                                      final CharSequence total, final CharSequence tax, final CharSequence shipping,
                                      final CharSequence discount, final CharSequence paymentMethod,
                                      final PostalAddress billingAddress, final PostalAddress deliveryAddress) {
        // The billing address precedes the delivery address here, while the nine-argument
        // sendBasketCheckout takes delivery first. Both are PostalAddress, so a swap still
        // compiles.
        Celebrus.getApi().sendBasketView(basketId, currency, total, tax, shipping, discount, paymentMethod,
                billingAddress, deliveryAddress);
    }

    /**
     * Track a button click.
     *
     * @param name button name or an alias name given for the button control.
     * @param id button identifier or null if the button identifier was not present.
     */
    public static void sendButtonClickEvent(final CharSequence name, final CharSequence id,
                                            final CharSequence value, final CharSequence formId,
                                            final CharSequence formName) {
        // The id may be null when the button has no identifier.
        Celebrus.getApi().sendButtonClickEvent(name, id, value, formId, formName);
    }

    /**
     * Notifies Celebrus that a checkbox field has been clicked.
     *
     * @param name the element's name that is bound to the provided view.
     * @param id the view identifier.
     * @param value the value of the checkbox.
     */
    public static void sendCheckboxSelect(final CharSequence name, final CharSequence id,
                                          final CharSequence value, final CharSequence formId,
                                          final CharSequence formName, final boolean optedIn) {
        // optedIn carries the checked state separately from value.
        Celebrus.getApi().sendCheckboxSelect(name, id, value, formId, formName, optedIn);
    }
    /**
     * Notifies Celebrus that a control has been clicked, when no view is available for reference.
     *
     * @param name a name for the control.
     * @param identifier an identifier for the control.
     * @param value a value for the control.
     * @param controlType the control type for this unreferenced view.
     */
    public static void sendClickEvent(final CharSequence name, final CharSequence identifier,
                                      final CharSequence value, final CharSequence formIdentifier,
                                      final CharSequence formName, final ControlType controlType) {
        // The caller supplies controlType because there is no View from which to derive it.
        Celebrus.getApi().sendClickEvent(name, identifier, value, formIdentifier, formName, controlType);
    }

    /**
     * Dispatch batches now, regardless of the current batch dispatch period.
     */
    public static void sendEventsNow() {
        // Triggers dispatch at once instead of waiting for the next batch period.
        Celebrus.sendEventsNow();
    }

    /**
     * This method will send the form name and values to the server.
     *
     * @param formId the id of the form.
     * @param formName the name of the form.
     * @param formItems the identifiers and values of inputs on the form to record.
     */
    public static void sendFormValues(CharSequence formId, CharSequence formName, FormValue... formItems) {
        // formItems is varargs, so a call with no items sends an empty array.
        Celebrus.getApi().sendFormValues(formId, formName, formItems);
    }

    /**
     * Sends JSON data to the server.
     *
     * @param jsonObject the data object to send.
     */
    public static final void sendJsonData(final JSONObject jsonObject) {
        // final on a static method only prevents a subclass from hiding it.
        Celebrus.getApi().sendJsonData(jsonObject);
    }

    /**
     * Notifies Celebrus that an AdapterView's selected item has changed.
     *
     * @param adapterView the Adapter view that has had an item selected.
     * @param view the view of the selected item.
     * @param position the selected position in the adapter view.
     * @param id the row id of the selected item.
     */
    public static void sendListItemSelect(final AdapterView<?> adapterView, final View view,
                                          final int position, final long id) {
        // The parameters match the AdapterView listener callbacks, so this can be called straight
        // from onItemSelected or onItemClick.
        Celebrus.getApi().sendListItemSelect(adapterView, view, position, id);
    }

    /**
     * Notifies Celebrus that a navigation has occurred.
     *
     * @param value A string representation of the navigation being handled/tracked.
     */
    public static void sendNavigate(final CharSequence value) {
        Celebrus.getApi().sendNavigate(value);
    }

    /**
     * Sends geo-location data to the server, without a location ID.
     *
     * @param latitude the latitude of the caller.
     * @param longitude the longitude of the caller.
     */
    public static void sendPosition(final double latitude, final double longitude) { sendPosition(latitude, longitude, null); }

    /**
     * Tracks a product added to basket.
     *
     * @param id the product's unique ID.
     * @param name the product's name.
     * @param category the product's cagegory.
     * @param brand the brand of the product.
     * @param variant a variant state for the product if any.
     * @param price the current price of the product.
     * @param quantity the quantity of the product added.
     * @param currency the ISO currency code for the product price.
     * @param basketId the current basket id.
     * @param sku the SKU of the product.
     */
    public static void sendProductInBasket(final CharSequence id, final CharSequence name,
                                           final CharSequence category, final CharSequence brand, final CharSequence variant,
                                           final CharSequence price, final CharSequence quantity, final CharSequence currency,
                                           final CharSequence basketId, final CharSequence sku) {
        // Ten positional CharSequence arguments, with basketId before sku; a misordering still
        // compiles.
        Celebrus.getApi().sendProductInBasket(id, name, category, brand, variant, price, quantity, currency, basketId,
                sku);
    }

    /**
     * Tracks a product added to a wishlist.
     *
     * @param id the product's unique ID.
     * @param name the product's name.
     * @param category the product's category.
     * @param brand the brand of the product.
     * @param variant a variant state for the product if any.
     * @param wishlistId the current wishlist id.
     */
    public static void sendProductInWishlist(final CharSequence id, final CharSequence name,
                                             final CharSequence category, final CharSequence brand,
                                             final CharSequence variant, final CharSequence wishlistId) {
        Celebrus.getApi().sendProductInWishlist(id, name, category, brand, variant, wishlistId);
    }

    /**
     * Tracks a product view.
     *
     * @param id the product's unique ID.
     * @param name the product's name.
     * @param category the product's category.
     * @param brand the brand of the product.
     * @param variant a variant state for the product if any.
     * @param price the current price of the product.
     * @param currency the ISO currency code for the given price.
     * @param stock the stock status for the product.
     * @param sku the SKU of the product.
     * @param imageUrl the URL of a suitable image for the product, or null if the URL was not present.
     */
    public static void sendProductView(final CharSequence id, final CharSequence name, final CharSequence category,
                                       final CharSequence brand, final CharSequence variant, final CharSequence price,
                                       final CharSequence currency, final CharSequence stock, final CharSequence sku,
                                       final CharSequence imageUrl) {
        // imageUrl is last and may be null when no image URL exists.
        Celebrus.getApi().sendProductView(id, name, category, brand, variant, price, currency, stock, sku, imageUrl);
    }

    /**
     * Send the purchase. A basket checkout does not guarantee a purchase.
     *
     * @param orderId the id of the product's order.
     * @param total the total value of the basket purchased.
     * @param currency the currency in which the basket purchased.
     */
    public static void sendPurchase(final CharSequence orderId, final CharSequence total,
                                    final CharSequence currency) {
        // Sent separately from sendBasketCheckout because a checkout does not guarantee a
        // purchase.
        Celebrus.getApi().sendPurchase(orderId, total, currency);
    }

    /**
     * Notifies Celebrus that a radio-button has been clicked.
     *
     * @param name the element's name that is bound to the provided view.
     * @param identifier the view identifier.
     * @param value the value of the radio-button.
     */
    public static void sendRadioSelect(final CharSequence name, final CharSequence identifier, final CharSequence value,
            final CharSequence formIdentifier, final CharSequence formName, final boolean selected) {
        // selected passes the radio button's checked state alongside its value.
        Celebrus.getApi().sendRadioSelect(name, identifier, value, formIdentifier, formName, selected);
    }

    /**
     * Tracks when user starts to modify a text control.
     *
     * @param view the view that had its text changed.
     */
    public static void sendTextChangeEvent(View view) {
        // Takes the View itself. The six-argument overload supplies value, input type and
        // identifiers directly for callers without a view.
        Celebrus.getApi().sendTextChangeEvent(view);
    }

    /**
     * Tracks a product wishlistAdd event or a product remove from wishlist event.
     *
     * @param productId unique generic identifier for the product.
     * @param productName the product's name.
     * @param category the product's category.
     * @param brand the brand of the product.
     * @param variant a variant state for the product if any.
     * @param wishlistId the current wishlist id.
     * @param remove should we remove the product or add the product.
     */
    public static void sendWishlistAdd(final CharSequence productId, final CharSequence productName, final CharSequence category,
                                       final CharSequence brand, final CharSequence variant,
                                       final CharSequence wishlistId, final boolean remove) {
        // One method covers both directions: remove true records a removal, false an addition.
        Celebrus.getApi().sendWishlistAdd(productId, productName, category, brand, variant, wishlistId, remove);
    }

    /**
     * Tracks a product wishlistRemove event.
     *
     * @param wishlistId   unique generic identifier for the wishlist.
     */
    public static void sendWishlistRemove(final CharSequence wishlistId) {
        // Takes only the wishlist identifier and no product details, unlike sendWishlistAdd with
        // remove set.
        Celebrus.getApi().sendWishlistRemove(wishlistId);
    }




    /**
     *
     * Determines the components that share session.
     *
     * @param appAndWebViewsShareSession true to have the webviews share session with apps.
     */
    public static void setAppAndWebViewsShareSession(final boolean appAndWebViewsShareSession) {
        // Also changes what isUseJavaScriptRequestForwardingForWebViews reports, since both read
        // the same flag.
        Celebrus.setAppAndWebViewsShareSession(appAndWebViewsShareSession);
    }

    /**
     *
     * Sets the delay between batch dispatches.
     *
     * @param durationMillis the duration for the dispatch in milliseconds.
     */
    public static void setBatchedFrequencyDurationMillis(final long durationMillis) {
        // Milliseconds between dispatches; for example, 30000 dispatches every thirty seconds. No
        // range check is made here.
        Celebrus.setBatchedFrequencyDurationMillis(durationMillis);
    }

    /**
     *
     * Sets the duration for which an app session may be inactive before it expires.
     *
     * @param durationMillis the idle expiry duration in milliseconds.
     */
    public static void setIdleSessionExpiryDurationMillis(final long durationMillis) {
        // Milliseconds; forwarded without validation.
        Celebrus.setIdleSessionExpiryDurationMillis(durationMillis);
    }

    /**
     * Set the logger for the SDK.
     *
     * @param logger the logger
     */
    public static void setLogger(final Logger logger) {
        // Replaces the SDK logger; getLogger reads it back through the SDK.
        Celebrus.setLogger(logger);
    }

    /**
     *
     * Sets the maximum event batch size in bytes.
     *
     * @param maxEventBatchSizeInBytes the maximum event batch size in bytes.
     */
    public static void setMaxEventBatchSizeInBytes(final int maxEventBatchSizeInBytes) {
        // A size limit in bytes, such as 65536 for 64 KiB, distinct from the event count set by
        // setMaxEventQueueSize.
        Celebrus.setMaxEventBatchSizeInBytes(maxEventBatchSizeInBytes);
    }

    /**
     *
     * Determines the maximum permitted queued event count.
     *
     * @param maxEventQueueSize the maximum permitted event queue size.
     */
    public static void setMaxEventQueueSize(final int maxEventQueueSize) {
        // A count of queued events, not bytes.
        Celebrus.setMaxEventQueueSize(maxEventQueueSize);
    }

    /**
     *
     * Sets the maximum session duration.
     *
     * @param maximumSessionDurationMillis the duration in milliseconds.
     */
    public static void setMaxSessionDurationMillis(final long maximumSessionDurationMillis) {
        // Milliseconds; no range check is made here.
        Celebrus.setMaxSessionDurationMillis(maximumSessionDurationMillis);
    }

    /**
     * Provide the allowable time to shut down a session for which we are entering the background.
     *
     * @param elapsedTime the amount of time that must elapse in the background before Celebrus shuts down.
     */
    public static void setPermittedBackgroundElapsedTimeBeforeShutdownMillis(final long elapsedTime) {
        // Milliseconds the app may stay in the background before shutdown.
        Celebrus.setPermittedBackgroundElapsedTimeBeforeShutdownMillis(elapsedTime);
    }

    /**
     * Use this function to pass the device identifier obtained from the SDK to WebView traffic in the same session.
     *
     * @param domainToSendDeviceIdWith the domain to send the deviceId with.
     */
    public static void shareDeviceIdWithWebViewDomains(final String domainToSendDeviceIdWith) {
        // Takes a single domain, while getSharedDeviceIdWithWebViewDomains returns an array.
        Celebrus.shareDeviceIdWithWebViewDomains(domainToSendDeviceIdWith);
    }

    /**
     * Show the user information about the current mode of session identification.
     *
     * @param activity the current activity
     */
    public static void showSessionIdentificationAlert(final Activity activity) {
        // Only the Activity is passed. The integration-level method also takes a CSA name and a
        // session identification, which this call does not.
        Celebrus.getApi().showSessionIdentificationAlert(activity);
    }

    /**
     * Start Celebrus. The CSA key identifies your marketing app.
     * The CSA name is an arbitrary name for this component of your marketing app that is used to identify separate
     * components of your marketing app.
     *
     * @param communications the communications mode used for data streaming.
     * @param operationalMode the operational mode.
     * @param csaKey the csaKey associated with the app once it is registered.
     * @param csaName the name of the CSA without carriage returns or line feeds.
     * @param activity any activity.
     * @param constructNewSession whether to construct a new session or attempt to restore from an existing session.
     * @param persistQueuedEvents whether to store events that have not been dispatched across app restarts.
     * @param userId an optional external userId.
     */
    public static void start(final Communications communications, final OperationalMode operationalMode,
                             final CharSequence csaKey, @NonNull final CharSequence csaName, final Activity activity,
                             final boolean constructNewSession, final boolean persistQueuedEvents, final String userId) {
        // Always starts with the MARKETING use case; this overload differs from the Context one
        // only in the host object passed.
        Celebrus.start(UseCase.MARKETING, communications, operationalMode, csaKey, csaName, activity, constructNewSession,
                persistQueuedEvents, userId);
    }

    /**
     * Call startActivity to let Celebrus know that an Activity has just started.
     *
     * @param activity The Activity that has started.
     */
    public static void startActivity(Activity activity) {
        // Pair with stopActivity for the same Activity.
        Celebrus.getApi().startActivity(activity);
    }
    
    /**
     * Stop Celebrus managed session - this would be appropriate if the user logs out of an app using Celebrus.
     *
     * @param clearData should session data be cleared during stop.
     */
    public static void stop(final boolean clearData) {
        // With clearData true, session data is cleared as well as the session being stopped.
        Celebrus.stop(clearData);
    }

    /**
     * Call stopActivity to let Celebrus know that an Activity has stopped.
     *
     * @param activity The Activity that has stopped.
     */
    public static void stopActivity(Activity activity) {
        Celebrus.getApi().stopActivity(activity);
    }

    /**
     * Records the items selected in an adapter view against the currently active Celebrus session.
     *
     * @param identifier the identifier of the adapter view.
     * @param value the value of the selected item in the adapter view.
     * @param formIdentifier the responding form identifier.
     * @param formName the responding form name.
     * @param itemsSelected the items selected in the adapter view.
     */
    public static void sendListItemSelect(final CharSequence identifier, final CharSequence value,
                                          final CharSequence formIdentifier, final CharSequence formName,
                                          final SelectedItem[] itemsSelected) {
        // itemsSelected is an array rather than varargs, so callers must build it explicitly.
        Celebrus.getApi().sendListItemSelect(identifier, value, formIdentifier, formName, itemsSelected);
    }

    /**
     * Detaches the plugin for future callbacks.
     *
     * @param callback the callback to detach.
     */
    public static void unregisterPersonalizationCallback(final AbstractPersonalizationCallback callback) {
        // Only affects the callback passed; the default callback is removed with
        // removeDefaultContentLoadingCallback.
        Celebrus.getPersonalizationApi().unregisterCallback(callback);
    }

    /**
     *
     * Tracks product basketAdd event. Alias for a product added to basket event.
     *
     *
     * @param id the product's unique ID.
     * @param name the product's name.
     * @param category the product's category.
     * @param brand the product's brand.
     * @param variant the product's variant.
     * @param price the current price of the product.
     * @param taxIncluded whether tax is included in the price.
     */
    public static void sendBasketAdd(final CharSequence id, final CharSequence name, final CharSequence category,
                                     final CharSequence brand, final CharSequence variant, final CharSequence price,
                                     final boolean taxIncluded) {
        // Seven-argument overload; taxIncluded is a primitive flag, so it cannot be left
        // unspecified.
        Celebrus.getApi().sendBasketAdd(id, name, category, brand, variant, price, taxIncluded);
    }

    /**
     * Send the basket checkout event - this represents what happens if the user initiates a request to
     * purchase a basket.
     *
     * @param id the id of the product's order.
     * @param tax the tax amount of the total value.
     * @param shipping the cost of shipping for the order.
     * @param currency the ISO currency code for the basket total.
     * @param price the total value of the items in the basket.
     * @param voucherId the voucher applied during checkout or null if no voucher was applied.
     * @param discount the discounted price of the basket.
     * @param deliveryAddress the address to send the basket's items to.
     * @param billingAddress the billing address for the basket.
     */
    public static void sendBasketCheckout(final CharSequence id, final CharSequence tax, final CharSequence shipping,
                                          final CharSequence currency, final CharSequence price,
                                          final CharSequence voucherId, final CharSequence discount,
                                          final PostalAddress deliveryAddress, final PostalAddress billingAddress) {
        // The order here is id, tax, shipping, currency, price, unlike the seven-argument
        // overload. voucherId may be null when no voucher was applied.
        Celebrus.getApi().sendBasketCheckout(id, tax, shipping, currency, price, voucherId, discount, deliveryAddress,
                billingAddress);
    }

    /**
     * Notifies Celebrus that a button has been clicked or tapped.
     *
     * @param view the view that has been clicked or tapped.
     */
    public static void sendClickEvent(View view) {
        // The View overload for clicks; callers with no view use the six-argument sendClickEvent.
        Celebrus.getApi().sendClickEvent(view);
    }

    public static final void sendJsonData(final JSONObject jsonObject, final DataPrivacy visitorConsent) {
        // Same as sendJsonData(JSONObject), but with a consent setting passed alongside the data.
        Celebrus.getApi().sendJsonData(jsonObject, visitorConsent);
    }

    /**
     * Notifies Celebrus that a seekbar (slider) progress has changed.
     *
     * @param seekBar the seekbar whose progress has changed.
     */
    public static void sendListItemSelect(final SeekBar seekBar) {
        // The overloads taking SeekBar, RatingBar and Spinner are chosen from the declared type at
        // compile time. A view held as plain View matches none of them.
        Celebrus.getApi().sendListItemSelect(seekBar);
    }

    /**
     * Sends geo-location data and a location ID to the server.
     *
     * @param latitude the latitude of the caller.
     * @param longitude the longitude of the caller.
     * @param locationId the ID associated with the visitors postal address or postal code.
     */
    public static void sendPosition(final double latitude, final double longitude, final String locationId) { Celebrus.getApi().sendPosition(latitude, longitude, locationId); }

    /**
     * Notifies Celebrus that a text input (including password and multi-line text input) has changed.
     *
     * @param value the current value of the text input or the value represented by an asterisk string.
     * @param inputType the input type of the text input.
     * @param identifier the identifier of the text input.
     * @param formIdentifier the responding form identifier.
     * @param formName the responding form name.
     * @param controlType the control type of the text input.
     */
    public static void sendTextChangeEvent(final CharSequence value, final CharSequence inputType,
                                           final CharSequence identifier, final CharSequence formIdentifier,
                                           final CharSequence formName, final ControlType controlType) {
        // For password inputs, value may be an asterisk string rather than the real text.
        Celebrus.getApi().sendTextChangeEvent(value, inputType, identifier, formIdentifier, formName, controlType);
    }

    /**
     * This method instruments a Celebrus Android session.
     *
     * @param communications the communications mode used for data streaming.
     * @param operationalMode the operational mode.
     * @param csaKey the csaKey associated with the app once it is registered.
     * @param csaName the name of the CSA without carriage returns or line feeds.
     * @param context any context.
     * @param constructNewSession whether to construct a new session or attempt to restore from an existing session.
     * @param persistQueuedEvents whether to store events that have not been dispatched across app restarts.
     * @param userId an optional external userId.
     */
    public static void start(final Communications communications, final OperationalMode operationalMode,
                             final CharSequence csaKey, @NonNull final CharSequence csaName, final Context context,
                             final boolean constructNewSession, final boolean persistQueuedEvents, String userId) {
        // Context overload for callers without an Activity; it still always uses the MARKETING use
        // case.
        Celebrus.start(UseCase.MARKETING, communications, operationalMode, csaKey, csaName, context,
                constructNewSession, persistQueuedEvents, userId);
    }

    /**
     * Notifies Celebrus that a RatingBar has been clicked.
     *
     * @param ratingBar the ratingBar for which to record rating.
     */
    public static void sendListItemSelect(RatingBar ratingBar) {
        Celebrus.getApi().sendListItemSelect(ratingBar);
    }

    /**
     * Start Celebrus. The CSA key identifies your marketing app.
     * The CSA name is an arbitrary name for this component of your marketing app that is used to identify separate
     * components of your marketing app.
     * <p/>
     * Real-time communications and live operational mode will be used, without an external userId.
     *
     * @param csaKey the csaKey associated with the app once it is registered.
     * @param csaName the name of the CSA without carriage returns or line feeds.
     * @param activity any activity.
     * @param constructNewSession whether to construct a new session or attempt to restore from an existing session.
     * @param persistQueuedEvents whether to store events that have not been dispatched across app restarts.
     */
    public static void start(final CharSequence csaKey, @NonNull final CharSequence csaName, final Activity activity,
                            final boolean constructNewSession, final boolean persistQueuedEvents) {
        // Defaults to REAL_TIME communications, LIVE mode and a null userId.
        Celebrus.start(UseCase.MARKETING, Communications.REAL_TIME, OperationalMode.LIVE, csaKey, csaName, activity,
                constructNewSession, persistQueuedEvents, null);
    }

    /**
     * Notifies Celebrus that a list's selected item has changed, when no view is available for reference.
     *
     * @param name the name of the list control.
     * @param identifier the identifier of the list control.
     * @param selectionValue the selected value.
     * @param formId the responding form identifier.
     * @param formName the responding form name.
     * @param selectedIndex the selected index.
     * @param selectionId the identifier of the selected item.
     */
    public static void sendListItemSelect(final CharSequence name, final CharSequence identifier,
                                           final CharSequence selectionValue, final CharSequence formId,
                                           final CharSequence formName, final int selectedIndex,
                                           final CharSequence selectionId) {
        // Differs from the six-argument overload only by the trailing selectionId; both take the
        // index as an int.
        Celebrus.getApi().sendListItemSelect(name, identifier, selectionValue, formId, formName, selectedIndex,
                selectionId);
    }

    /**
     * Notifies Celebrus that a spinner has had its value applied.
     *
     * @param spinner the spinner which has had selected item applied.
     */
    public static void sendListItemSelect(Spinner spinner) {
        // Spinner is also an AdapterView, but a Spinner-typed reference selects this one-argument
        // form.
        Celebrus.getApi().sendListItemSelect(spinner);
    }

    /**
     * Notifies Celebrus that a list's selected item has changed, when no view is available for reference.
     *
     * @param name the name of the list control.
     * @param identifier the identifier of the list control.
     * @param selectionValue the selected value.
     * @param formIdentifier the responding form identifier.
     * @param formName the responding form name.
     * @param position the selected index of the control.
     */
    public static void sendListItemSelect(final CharSequence name, final CharSequence identifier,
                                           final CharSequence selectionValue, final CharSequence formIdentifier,
                                           final CharSequence formName, final int position) {
        // position is the selected index; for example, 0 is the first entry.
        Celebrus.getApi().sendListItemSelect(name, identifier, selectionValue, formIdentifier, formName, position);
    }
}
