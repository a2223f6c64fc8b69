/*
 * Bridges JavaScript calls from a Cordova web view to the iglooApi client, dispatching on the
 * action name in execute. Most actions read positional arguments inside a Single.just(args) chain,
 * build a Single or Completable from iglooApi and block on it on Cordova's thread pool. The caller
 * then gets either a Gson-serialized success value or a {source, status} error object. Streaming
 * actions (scan, key cards, DFU, fingerprint, Wi-Fi config) instead subscribe on RxJava's io
 * scheduler and store one Disposable per kind in a field, so a repeat start or a stop action can
 * cancel them; each of their items is sent with keepCallback set. initialize must run before any
 * action because it creates the client, Gson and the main-thread handler. onDestroy cancels the
 * subscriptions and queued handler posts and closes the client.
 */
package co.bratezo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import co.bratezo.igloolibs.common.IglooApi;
import co.bratezo.igloolibs.error.WrapperException;
import co.bratezo.igloolibs.model.Access;
import co.bratezo.igloolibs.model.AccessUpdate;
import co.bratezo.igloolibs.model.FindOptions;
import co.bratezo.igloolibs.model.ListingUpdate;
import co.bratezo.igloolibs.model.LockUpdate;
import co.bratezo.igloolibs.model.PairingDataListing;
import co.bratezo.igloolibs.model.ReservationUpdate;
import co.bratezo.igloolibs.model.ScanResult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * All actions share the one iglooApi client and Gson instance held here; each of the five
 * Disposable fields tracks at most one live streaming subscription, replaced whenever its start
 * action runs again.
 */
public class BratezoPlugin extends CordovaPlugin {
  /**
   * Created and initialised in initialize and closed in onDestroy; every action except echo and
   * the stop actions goes through it.
   */
  private IglooApi iglooApi;
  /**
   * Handle of the running startScanDevices subscription, set in its onSubscribe and cleared by
   * stopScanDevices or by the next startScanDevices.
   */
  private Disposable scanDisposable;
  /**
   * Handle of the running startAddKeyCards subscription; stopAddKeyCards, a new startAddKeyCards
   * or onDestroy disposes it.
   */
  private Disposable keyCardDisposable;
  /**
   * Handle of the running startDfu subscription; no stop action exists for it, so only a new
   * startDfu or onDestroy disposes it.
   */
  private Disposable dfuDisposable;
  /**
   * Handle of the running setWifiConfig subscription; stopSetWifiConfig, a new setWifiConfig or
   * onDestroy disposes it.
   */
  private Disposable wifiConfigDisposable;
  /**
   * Handle of the running addFingerprint subscription; addFingerprint, stopAddFingerprint and
   * onDestroy dispose it.
   */
  private Disposable fingerprintDisposable;
  /**
   * Used in both directions: it maps JSON argument text onto model classes such as FindOptions and
   * LockUpdate, and it serializes results before they are rebuilt as org.json values for Cordova.
   */
  private Gson gson;
  /**
   * Bound to the main looper; startDfu and addFingerprint post their results through it, so
   * onDestroy can drop every result still queued with one call.
   */
  private Handler mainHandler;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova,webView);

    // We retrieve the app version name from package manager
    String versionName = "N/A";
    try {
      PackageInfo pInfo = cordova.getActivity().getPackageManager().getPackageInfo(cordova.getActivity().getPackageName(), 0);
      // If the package lookup throws NameNotFoundException it is swallowed, and the client
      // receives "N/A" as the version name.
      versionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // do nothing
    }
    // The endpoint comes from the ApiEndpoint preference in the app configuration, with the
    // literal here as the fallback; the activity is passed as the client's context.
    this.iglooApi = new IglooApi(cordova.getActivity(), preferences.getString("ApiEndpoint", "https://api.acme.example/v2/"), versionName, false, "iglooApi");
    // init() is called once, right after construction; no action calls it again.
    this.iglooApi.init();

    this.gson = new Gson();
    // Runnables posted to a handler on the main looper run on the UI thread, the same thread
    // runOnUiThread targets.
    mainHandler = new Handler(Looper.getMainLooper());
    Timber.d("Initializing BratezoPlugin");
  }

  @Override
  public void onDestroy() {
    // Passing null removes every pending runnable and message on this handler, including the 100
    // ms delayed success callbacks queued by startDfu and addFingerprint.
    mainHandler.removeCallbacksAndMessages(null);

    try {
      // Each streaming subscription is disposed so that no further onNext, onError or onComplete
      // reaches its callback; the client is closed only after the subscriptions that use it.
      if (scanDisposable != null) {
        scanDisposable.dispose();
      }

      if (keyCardDisposable != null) {
        keyCardDisposable.dispose();
      }

      if (dfuDisposable != null) {
        dfuDisposable.dispose();
      }

      if (this.fingerprintDisposable != null) {
        fingerprintDisposable.dispose();
      }

      if (this.wifiConfigDisposable != null) {
        wifiConfigDisposable.dispose();
      }

      if(this.iglooApi != null) {
        iglooApi.close();
      }
    } catch (Exception e) {
      // Do nothing.
    }

    super.onDestroy();
  }

  /**
   * handleSingle calls this from a pool thread; sendSuccess does no thread switch itself, so this
   * wrapper is what moves serialization and the Cordova success call onto the UI thread.
   */
  private void postSuccessOnUiThread(final CallbackContext callbackContext, final Object successObject) {
    cordova.getActivity().runOnUiThread(() -> {
      sendSuccess(successObject, callbackContext);
    });
  }

  /**
   * Chooses the Cordova success overload by the JSON shape of the result, not its Java type.
   * Examples: a list of two locks serializes to an array and is sent as a JSONArray; a Long 42 is
   * a primitive and is sent as the text "42"; a String abc is sent with its JSON quotes as
   * "\"abc\"".
   */
  private void sendSuccess(Object successObject, final CallbackContext callbackContext) {
    try {
      String json = this.gson.toJson(successObject);
      Timber.d("CALLBACK WITH SUCCESS: " + json);
      // Parsing the Gson output again only classifies its top-level kind; the value handed to
      // Cordova is rebuilt from the same json text.
      JsonElement je = new JsonParser().parse(json);
      if (je.isJsonArray()) {
        callbackContext.success(new JSONArray(json));
      } else if (je.isJsonObject()) {
        callbackContext.success(new JSONObject(json));
      } else if (je.isJsonPrimitive()) {
        // Numbers, booleans and strings all go as their JSON text through the String overload of
        // success.
        callbackContext.success(je.getAsJsonPrimitive().toString());
      } else if (je.isJsonNull()) {
        // Gson writes "null" for a null object, which parses to JsonNull and produces success()
        // with no payload.
        callbackContext.success();
      } else {
        // JsonParser yields only the four kinds tested above, so this throw only ever serves as a
        // guard that is reported by the catch below.
        throw new Exception("Unexpected JSON type for callbackWithSuccess.");
      }
    } catch (Exception e) {
      Timber.e(e, "ERROR OCCURED ON CALLBACK WITH SUCCESS.");
      // Any exception while serializing, parsing or building the org.json value ends as the bare
      // error code 1001 rather than a {source, status} object, so JavaScript callers see two error
      // shapes.
      sendErrorCodeOnUiThread(callbackContext, 1001);
    }
  }

  /**
   * Every {source, status} error passes through here; when the activity is already destroyed the
   * state is logged and no callback is made.
   */
  private void sendErrorIfActive(CallbackContext callbackContext, JSONObject errorJsonObject) {
    Timber.d("IS ACTIVITY DESTROYED " + cordova.getActivity().isDestroyed());
    if(!cordova.getActivity().isDestroyed()) {
      cordova.getActivity().runOnUiThread(() -> {
        sendError(callbackContext, errorJsonObject);
      });
    }
  }

  private static void sendError(CallbackContext callbackContext, JSONObject errorJsonObject) {
    callbackContext.error(errorJsonObject);
  }

  /**
   * Its only caller is sendSuccess; unlike sendErrorIfActive it does not check whether the
   * activity is destroyed.
   */
  private void sendErrorCodeOnUiThread(final CallbackContext callbackContext, final int errorCode) {
    cordova.getActivity().runOnUiThread(() -> {
      sendErrorCode(callbackContext, errorCode);
    });
  }

  private static void sendErrorCode(CallbackContext callbackContext, int errorCode) {
    callbackContext.error(errorCode);
  }

  /**
   * Turns a failure into an error payload {source, status} taken from a WrapperException. It
   * checks the throwable itself, then its immediate cause, then the members of a
   * CompositeException. Any other throwable (a missing or malformed argument, say) gets the fixed
   * payload with source "plugin" and status 3.
   */
  private void sendThrowableError(CallbackContext callbackContext, Throwable throwable) {
    try {
      JSONObject jsonObj = new JSONObject();
      // A CompositeException is unpacked first, since the error carrying a source and status may
      // sit anywhere in its list of collected errors.
      if (throwable instanceof CompositeException) {
        CompositeException compositeException = (CompositeException) throwable;
        // Records whether the loop below already sent a payload, so the fallback is sent only when
        // no member matched.
        Boolean igmAwesomeWrapperExceptionFound = false;

        // Iterate in reverse, starting from the last error.
        for(final ListIterator it = compositeException.getExceptions().listIterator(compositeException.getExceptions().size()); it.hasPrevious(); ) {
          final Object element = it.previous();
          // Members of any other type are skipped; they are neither logged nor sent.
          if (element instanceof WrapperException) {
            final WrapperException part = (WrapperException) element;
            Timber.d("CALLBACK WITH ACME EXCEPTION" + part.getStatus());
            jsonObj.put("source", part.getSource());
            jsonObj.put("status", part.getStatus());
            sendErrorIfActive(callbackContext, jsonObj);
            igmAwesomeWrapperExceptionFound = true;
            break;
          }
        }

        // A composite with no WrapperException member gets the same fixed plugin/3 payload as an
        // unrecognised throwable, but without the error-level log line.
        if (!igmAwesomeWrapperExceptionFound) {
          jsonObj.put("source", "plugin");
          jsonObj.put("status", 3);
          sendErrorIfActive(callbackContext, jsonObj);
        }
      } else if (throwable instanceof WrapperException) {
        WrapperException wrapperException = (WrapperException) throwable;
        Timber.d("CALLBACK WITH ACME EXCEPTION = " + wrapperException.getStatus());
        jsonObj.put("source", wrapperException.getSource());
        jsonObj.put("status", wrapperException.getStatus());
        sendErrorIfActive(callbackContext, jsonObj);
      } else if (throwable.getCause() instanceof WrapperException) {
        WrapperException wrapperException = (WrapperException) throwable.getCause();
        Timber.d("CALLBACK WITH ACME EXCEPTION = " + wrapperException.getStatus());
        jsonObj.put("source", wrapperException.getSource());
        jsonObj.put("status", wrapperException.getStatus());
        sendErrorIfActive(callbackContext, jsonObj);
      } else {
        // Only this branch logs the throwable with its stack trace at error level before sending
        // plugin/3. Example: a JSONException thrown by args.getString inside an apply function
        // arrives from blockingGet wrapped in a RuntimeException, so it lands here.
        Timber.e(throwable, "Unhandled exception occurred in plugin.");
        jsonObj.put("source", "plugin");
        jsonObj.put("status", 3);
        sendErrorIfActive(callbackContext, jsonObj);
      }
    } catch (JSONException e) {
      Timber.e(e, "Unhandled exception occurred in plugin.");
    }
  }

  /**
   * The work runs on the io scheduler, but onSubscribe comes on the calling thread, so the
   * disposable fields are assigned before execute returns and a stop action that follows finds them.
   */
  private <T> void subscribeInBackground(Observable observable, Observer observer) {
    // Adds nothing to subscribeAndObserve; startScanDevices calls subscribeAndObserve directly and
    // gets the same threading.
    subscribeAndObserve(observable, observer);
  }

  private static void subscribeAndObserve(Observable observable, Observer observer) {
    // subscribeOn moves the subscription work to an io thread and observeOn delivers events on an
    // io thread, so Observer callbacks start off the UI thread; the observers in execute that send
    // keep-alive results switch through runOnUiThread or mainHandler first.
    observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(observer);
  }

  private void runCompletableInBackground(final CallbackContext callbackContext, final Completable completable) {
    // Runs the wait on Cordova's shared thread pool, so execute returns at once while one pool
    // thread blocks until the Completable ends.
    cordova.getThreadPool().execute(() -> {
      handleCompletable(completable, callbackContext);
    });
  }

  /**
   * success() is reached only if completable.blockingAwait() returns normally; any exception is routed to
   * sendThrowableError.
   */
  private void handleCompletable(Completable completable, CallbackContext callbackContext) {
    try {
      completable.blockingAwait();
      Timber.d("CALLBACK WITH SUCCESS");
      // success() is sent from the pool thread here, not from the UI thread.
      callbackContext.success();
    } catch (Exception exception) {
      // Errors from the apply functions in execute surface here, because flatMapCompletable runs
      // them only when blockingAwait subscribes on this pool thread.
      sendThrowableError(callbackContext, exception);
    }
  }

  private <T> void runSingleInBackground(final CallbackContext callbackContext, final Single<T> singleToThread) {
    // Same as runCompletableInBackground, for actions that return a value to JavaScript.
    cordova.getThreadPool().execute(() -> {
      handleSingle(singleToThread, callbackContext);
    });
  }

  private void handleSingle(Single singleToThread, CallbackContext callbackContext) {
    try {
      // blockingGet subscribes, which is when the flatMap function reads the arguments and makes
      // the iglooApi call; an error comes back as a thrown exception, and an RxJava 2 Single never
      // emits null.
      Object callbackJsonObject = singleToThread.blockingGet();
      Timber.d("CALLBACK WITH SUCCESS: %s", callbackJsonObject.toString());
      // Unlike handleCompletable, success goes through postSuccessOnUiThread and sendSuccess, so
      // the value is serialized and delivered on the UI thread.
      postSuccessOnUiThread(callbackContext, callbackJsonObject);
    } catch (Exception exception) {
      sendThrowableError(callbackContext, exception);
    }
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    // Cases follow three patterns: one-shot Singles run by runSingleInBackground, one-shot
    // Completables run by runCompletableInBackground, and streams subscribed with an Observer
    // whose Disposable goes into a field; echo and the stop actions answer directly.
    switch (action) {
      case "echo": {
        // Example: args ["hi"] answers OK with "hi android java", sent straight from the thread
        // that called execute.
        String message = args.getString(0) + " android java";
        Timber.d(message);
        PluginResult result= new PluginResult(PluginResult.Status.OK, message);
        callbackContext.sendPluginResult(result);
        break;
      }
      case "pair": {
        // Wrapping args in Single.just delays reading them until the pool thread subscribes, so a
        // missing or mistyped argument becomes an error callback instead of an exception thrown
        // out of execute.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // The TypeToken keeps the element type, so Gson builds PairingDataListing objects
            // rather than generic maps.
            Type retroGift = new TypeToken<List<PairingDataListing>>() {}.getType();
            final String bluetoothMacAddress = args.getString(0);
            // Index 1 must be a JSON array; it is turned back into text so Gson can map each
            // element onto a PairingDataListing.
            final List<PairingDataListing> pairingDataList = gson.fromJson(args.getJSONArray(1).toString(), retroGift);
            Timber.d("START PAIRING mac: " + bluetoothMacAddress);
            // Index 2 must be an int (or text that coerces to one); it is passed unchanged to
            // pair.
            final int sceneCode = args.getInt(2);
            return iglooApi.pair(bluetoothMacAddress, pairingDataList, sceneCode);
          }
        }));
        break;
      }
      case "unpair": {
        // Takes the same MAC address at index 0 as pair, but the scene code sits at index 1 here
        // instead of 2.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final String bluetoothMacAddress = args.getString(0);
            final int sceneCode = args.getInt(1);
            return iglooApi.unpair(bluetoothMacAddress, sceneCode);
          }
        }));
        break;
      }
      case "stopScanDevices":
        // Only a live subscription is disposed; success is sent in every case, so stopping when no
        // scan runs is not an error.
        if(null != this.scanDisposable && !this.scanDisposable.isDisposed()) {
          this.scanDisposable.dispose();
          this.scanDisposable = null;
        }
        callbackContext.success();
        break;
      case "startScanDevices":
        // A new scan first cancels the previous one, whose callback then gets no further results
        // and no final callback.
        if(null != this.scanDisposable && !this.scanDisposable.isDisposed()) {
          this.scanDisposable.dispose();
          this.scanDisposable = null;
        }

        // iglooApi.scan() is called on the execute thread; only subscribing and delivery happen on
        // io threads.
        subscribeAndObserve(iglooApi.scan(), new Observer<ScanResult>() {
          @Override
          public void onSubscribe(Disposable d) {
            Timber.d("onSubscribe startScanDevices");
            // Stored so stopScanDevices, a later startScanDevices or onDestroy can cancel this
            // scan.
            scanDisposable = d;
          }

          @Override
          public void onNext(final ScanResult scanResult) {
            final Runnable r = new Runnable() {
              @Override
              public void run() {
                try {
                  // Each ScanResult must serialize to a JSON object; keepCallback leaves the
                  // JavaScript callback registered so later results reach the same function.
                  PluginResult result = new PluginResult(PluginResult.Status.OK,
                    new JSONObject(gson.toJson(scanResult)));
                  result.setKeepCallback(true);
                  callbackContext.sendPluginResult(result);
                } catch (JSONException e) {
                  // A result that fails to convert is printed and dropped, and the scan keeps
                  // running.
                  e.printStackTrace();
                }
              }
            };

            cordova.getActivity().runOnUiThread(r);
          }

          @Override
          public void onError(Throwable e) {
            // Errors are mapped to the {source, status} payload, which sendErrorIfActive then
            // posts to the UI thread.
            sendThrowableError(callbackContext, e);
          }

          @Override
          public void onComplete() {
            // A scan that ends by itself closes the JavaScript callback with a plain success.
            callbackContext.success();
          }
        });
        break;
      case "unlock":
        // The helper reads the captured args rather than emittedArgs; both name the same array,
        // and the reading still happens inside flatMapCompletable on the pool thread.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> unlock(args, emittedArgs)));
        break;
      case "ekeyUnlock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> ekeyUnlock(args, emittedArgs)));
        break;
      case "syncTime":
        // Unlike setTime, no time comes from JavaScript: syncTime reads the device clock when the
        // Completable is built.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> syncTime(args, emittedArgs)));
        break;
      case "syncTimeAndGetActivities":
        // Only the lock id at index 0 is read; since this is a Completable, the caller gets a bare
        // success and no data.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            return iglooApi.syncTimeAndGetActivities(lockId);
          }
        }));
        break;
      case "getTime":
        // The value from getTime is returned to JavaScript through sendSuccess, so its JSON shape
        // decides what the callback receives.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            return iglooApi.getTime(lockId);
          }
        }));
        break;
      case "syncLockData":
        // Returns whatever syncLockData yields, serialized by Gson on the UI thread.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            return iglooApi.syncLockData(lockId);
          }
        }));
        break;
      case "setTime":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            // The time is read as text and parsed with Long.parseLong, so "1700000000000" works,
            // but text with a decimal point throws NumberFormatException, which reaches the caller
            // as plugin/3.
            final Long time = Long.parseLong(args.getString(1));
            return iglooApi.setTime(lockId, time);
          }
        }));
        break;
      case "updateMasterLockCode":
        // The lambda forms used from here on behave like the anonymous Function classes: argument
        // reading is deferred to subscription on the pool thread.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> updateMasterLockCode(args, emittedArgs)));
        break;
      case "updateLockVolume":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> updateLockVolume(args, emittedArgs)));
        break;
      case "updateSensorRelock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> updateSensorRelock(args, emittedArgs)));
        break;
      case "updateIncorrectPinsAttempt":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> updateIncorrectPinsAttempt(args, emittedArgs)));
        break;
      case "updateAutoUnlock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> updateAutoUnlock(args, emittedArgs)));
        break;
      case "login":
        // login and loginWithExternalAuth read the emitted array, which is the same object as
        // args.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> login(emittedArgs)));
        break;
      case "loginWithExternalAuth":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> loginWithExternalAuth(emittedArgs)));
        break;
      case "me":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // The single int at index 0 is passed unchanged to iglooApi.me.
            final int time = args.getInt(0);
            return iglooApi.me(time);
          }
        }));
        break;
      case "register":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            // Five strings in the fixed order user name, email, phone, password, time zone; any
            // missing index fails the whole call before register is invoked.
            final String userName = args.getString(0);
            final String email = args.getString(1);
            final String phone = args.getString(2);
            final String password = args.getString(3);
            final String timeZone = args.getString(4);
            return iglooApi.register(userName, email, phone, password, timeZone);
          }
        }));
        break;
      case "resetPassword":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            // Reads the email and time zone at indices 0 and 1 only.
            final String email = args.getString(0);
            final String timeZone = args.getString(1);
            return iglooApi.resetPassword(email, timeZone);
          }
        }));
        break;
      case "updatePassword":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            // Old password at index 0 and new password at index 1, passed in that order.
            final String oldPassword = args.getString(0);
            final String newPassword = args.getString(1);
            return iglooApi.updatePassword(oldPassword, newPassword);
          }
        }));
        break;
      case "updateUserDetails":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            // Same first three fields and order as register, sent to updateUserDetail.
            final String userName = args.getString(0);
            final String email = args.getString(1);
            final String phone = args.getString(2);
            return iglooApi.updateUserDetail(userName, email, phone);
          }
        }));
        break;
      case "updateUserNotificationsEkeyClaim":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            // getBoolean also accepts the strings "true" and "false"; any other value throws
            // JSONException, which becomes the plugin/3 error.
            final Boolean isEnabled = args.getBoolean(0);
            return iglooApi.updateUserNotificationsEkeyClaim(isEnabled);
          }
        }));
        break;
      case "updateUserNotificationsEkeyUnlock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final Boolean isEnabled = args.getBoolean(0);
            return iglooApi.updateUserNotificationsEkeyUnlock(isEnabled);
          }
        }));
        break;
      case "updateUserNotificationsAirbnbEmailWelcome":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final Boolean isEnabled = args.getBoolean(0);
            return iglooApi.updateUserNotificationsAirbnbEmailWelcome(isEnabled);
          }
        }));
        break;
      case "updateUserNotificationsAirbnbEmailPin":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final Boolean isEnabled = args.getBoolean(0);
            return iglooApi.updateUserNotificationsAirbnbEmailPin(isEnabled);
          }
        }));
        break;
      case "logout":
        // Unlike the other one-shot cases, iglooApi.logout() is called right here on the execute
        // thread and reads no arguments; only the waiting happens on the pool.
        runCompletableInBackground(callbackContext, iglooApi.logout());
        break;
      case "getLockById":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            final String providerId = args.getString(1);
            // Both ids are required strings, lock id first and provider id second.
            return iglooApi.getLockById(lockId, providerId);
          }
        }));
        break;
      case "checkLockAvailability":
        // Success means the Completable finished; any failure arrives as the {source, status}
        // payload.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            return iglooApi.checkLockAvailability(lockId);
          }
        }));
        break;
      case "getActivitiesByLockId":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            // Gson maps the options object onto FindOptions and ignores keys the class does not
            // declare; getJSONObject throws if index 1 is absent or not an object.
            FindOptions options = gson.fromJson(args.getJSONObject(1).toString(), FindOptions.class);
            return iglooApi.getActivitiesByLockId(lockId, options);
          }
        }));
        break;
      case "disconnectProviderAccount":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final String providerId = args.getString(0);
            return iglooApi.disconnectProviderAccount(providerId);
          }
        }));
        break;
      case "getLocks":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // Here the FindOptions object sits at index 0, since no id precedes it.
            final FindOptions options = gson.fromJson(args.getJSONObject(0).toString(), FindOptions.class);
            return iglooApi.getLocks(options);
          }
        }));
        break;
      case "updateLock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            // The update object at index 1 is mapped by Gson onto LockUpdate; fields it leaves out
            // stay at their Java defaults in the model.
            LockUpdate lockUpdate =  gson.fromJson(args.getJSONObject(1).toString(), LockUpdate.class);
            return iglooApi.updateLock(lockId, lockUpdate);
          }
        }));
        break;
      case "getListingById":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String id = args.getString(0);
            // The listing id is the only argument.
            return iglooApi.getListingById(id);
          }
        }));
        break;
      case "getListings":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // Same FindOptions mapping as getLocks, read from index 0.
            FindOptions options = gson.fromJson(args.getJSONObject(0).toString(), FindOptions.class);
            return iglooApi.getListings(options);
          }
        }));
        break;
      case "listingSendTestEmail":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String id = args.getString(0);
            String email = args.getString(1);
            // Listing id at index 0, email at index 1.
            return iglooApi.listingSendTestEmail(id, email);
          }
        }));
        break;
      case "deleteListing":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String id = args.getString(0);
            return iglooApi.deleteListing(id);
          }
        }));
        break;
      case "disconnectProviderListing":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String id = args.getString(0);
            String accountId = args.getString(1);
            // Listing id at index 0 and account id at index 1, passed in that order.
            return iglooApi.disconnectProviderListing(id, accountId);
          }
        }));
        break;
      case "updateListing":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String id = args.getString(0);
            // The same ListingUpdate model serves both updateListing (object at index 1) and
            // createListing (object at index 0).
            ListingUpdate listingUpdate = gson.fromJson(args.getJSONObject(1).toString(), ListingUpdate.class);
            return iglooApi.updateListing(id, listingUpdate);
          }
        }));
        break;
      case "createListing":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            ListingUpdate listingUpdate = gson.fromJson(args.getJSONObject(0).toString(), ListingUpdate.class);
            return iglooApi.createListing(listingUpdate);
          }
        }));
        break;
      case "getReservations":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String listingId = args.getString(0);
            // Listing id first, then a FindOptions object at index 1, as in getActivitiesByLockId.
            FindOptions options = gson.fromJson(args.getJSONObject(1).toString(), FindOptions.class);
            return iglooApi.getReservations(listingId, options);
          }
        }));
        break;
      case "getReservationById":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String listingId = args.getString(0);
            String reservationId = args.getString(1);
            // Both ids are strings: listing id at index 0 and reservation id at index 1.
            return iglooApi.getReservationById(listingId, reservationId);
          }
        }));
        break;
      case "setRelockAlarm":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String lockId = args.getString(0);
            boolean enabled = args.getBoolean(1);
            int delay = args.getInt(2);
            // The fourth argument is always null here; only the lock id, flag and delay come from
            // JavaScript.
            return iglooApi.setRelockAlarm(lockId, enabled, delay, null);
          }
        }));
        break;
      case "updateReservation":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String reservationId = args.getString(0);
            // Reservation id at index 0, update object at index 1 mapped onto ReservationUpdate.
            ReservationUpdate reservationUpdate = gson.fromJson(args.getJSONObject(1).toString(), ReservationUpdate.class);
            return iglooApi.updateReservation(reservationId, reservationUpdate);
          }
        }));
        break;
      case "updateReservationSendPin":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String reservationId = args.getString(0);
            // Only the reservation id is read; the call carries no PIN value from JavaScript.
            return iglooApi.updateReservationSendPin(reservationId);
          }
        }));
        break;
      case "getListingsByProviderId":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String providerId = args.getString(0);
            // Unlike getListings, no FindOptions are taken; the provider id is the only argument.
            return iglooApi.getListingsByProviderId(providerId);
          }
        }));
        break;
      case "getCurrentLocation":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // getDouble also coerces numeric strings; latitude is index 0 and longitude index 1.
            Double lat = args.getDouble(0);
            Double lon = args.getDouble(1);
            return iglooApi.getCurrentLocation(lat, lon);
          }
        }));
        break;
      case "getSearchLocation":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // The search text at index 0 is passed as is.
            String town = args.getString(0);
            return iglooApi.getSearchLocation(town);
          }
        }));
        break;
      case "createAccess":
        // Uses the Single path, unlike updateAccess, so the caller receives the serialized value
        // that createAccess returns.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String lockId = args.getString(0);
            AccessUpdate accessUpdate = gson.fromJson(args.getJSONObject(1).toString(), AccessUpdate.class);
            return iglooApi.createAccess(lockId, accessUpdate);
          }
        }));
        break;
      case "getLockAccessById":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String accessId = args.getString(0);
            // Access id at index 0 and a FindOptions object at index 1.
            FindOptions options = gson.fromJson(args.getJSONObject(1).toString(), FindOptions.class);
            return iglooApi.getLockAccessById(accessId, options);
          }
        }));
        break;
      case "getEkeys":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // Options at index 0 only, with no lock filter; getEkeysByLockId below adds the lock
            // id first.
            FindOptions options = gson.fromJson(args.getJSONObject(0).toString(), FindOptions.class);
            return iglooApi.getEkeys(options);
          }
        }));
        break;
      case "getEkeysByLockId":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String lockId = args.getString(0);
            FindOptions options = gson.fromJson(args.getJSONObject(1).toString(), FindOptions.class);
            return iglooApi.getEkeysByLockId(lockId, options);
          }
        }));
        break;
      case "getProviderAccess":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) {
            return iglooApi.getProviderAccess();
          }
        }));
        break;
      case "claimEkey":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String ekeyId = args.getString(0);
            // The ekey id is the only argument.
            return iglooApi.claimEkey(ekeyId);
          }
        }));
        break;
      case "addFavouriteLock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String lockId = args.getString(0);
            // addFavouriteLock and removeFavouriteLock both take just the lock id at index 0.
            return iglooApi.addFavouriteLock(lockId);
          }
        }));
        break;
      case "removeFavouriteLock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String lockId = args.getString(0);
            return iglooApi.removeFavouriteLock(lockId);
          }
        }));
        break;
      case "getLocksByListing":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            String listingId = args.getString(0);
            // Listing id at index 0, FindOptions at index 1.
            FindOptions options = gson.fromJson(args.getJSONObject(1).toString(), FindOptions.class);
            return iglooApi.getLocksByListing(listingId, options);
          }
        }));
        break;
      case "update2FA":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            // Boolean flag at index 0, coerced the same way as in the notification actions.
            Boolean isEnabled = args.getBoolean(0);
            return iglooApi.update2FA(isEnabled);
          }
        }));
        break;
      case "updateVibration":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            Boolean isEnabled = args.getBoolean(0);
            return iglooApi.updateVibration(isEnabled);
          }
        }));
        break;
      case "updateAccess":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(new Function<JSONArray, CompletableSource>() {
          @Override
          public CompletableSource apply(final JSONArray args) throws JSONException {
            String accessId = args.getString(0);
            // Access id at index 0 and an AccessUpdate object at index 1, the same model
            // createAccess uses.
            AccessUpdate accessUpdate = gson.fromJson(args.getJSONObject(1).toString(), AccessUpdate.class);
            return iglooApi.updateAccess(accessId, accessUpdate);
          }
        }));
        break;
      case "getLoginResponse":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            Boolean isEnabled = args.getBoolean(0);
            // A boolean at index 0 and an int timeout at index 1, passed in that order to
            // getLoginResponse.
            int timeout = args.getInt(1);
            return iglooApi.getLoginResponse(isEnabled, timeout);
          }
        }));
        break;
      case "updateLanguage":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> updateLanguage(args, emittedArgs)));
          break;
      case "removeAccess":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> removeAccess(args, emittedArgs)));
        break;
      case "revokeAccess":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> revokeAccess(args, emittedArgs)));
          break;
      case "editPin":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> editPin(args, emittedArgs)));
          break;
      case "requestInstantEkey":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> requestInstantEkey(args, emittedArgs)));
        break;
      case "acceptRequestInstantEkey":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> acceptRequestInstantEkey(args, emittedArgs)));
        break;
      case "rejectRequestInstantEkey":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> rejectRequestInstantEkey(args, emittedArgs)));
          break;
      case "resetPins":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> resetPins(args, emittedArgs)));
          break;
      case "createPinByBluetooth":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> createPinByBluetooth(args, emittedArgs)));
          break;
      case "deletePin":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> deletePin(args, emittedArgs)));
        break;
      case "unlockAndSyncData":
        // unlockAndSyncData and unlockWithSyncTimeAndGetBatteryLevel return a value, so they use
        // the Single path while plain unlock is a Completable.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> unlockAndSyncData(args, emittedArgs)));
        break;
      case "unlockWithSyncTimeAndGetBatteryLevel":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> unlockWithSyncTimeAndGetBatteryLevel(args, emittedArgs)));
          break;
      case "deleteKeyCard":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> deleteKeyCard(args, emittedArgs)));
        break;
      case "sendInsecureHttpRequest":
        // The two HTTP actions share sendHttpRequest and differ only in the secure flag passed to
        // it.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> sendInsecureHttpRequest(args, emittedArgs)));
        break;
      case "sendSecureHttpRequest":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> sendSecureHttpRequest(args, emittedArgs)));
        break;
      case "startAddKeyCards":
        // Any previous key card session is disposed even if it already ended, then the new one
        // replaces it.
        if(null != keyCardDisposable) {
          keyCardDisposable.dispose();
          keyCardDisposable = null;
        }
        // flatMapObservable reads the lock id and timeout when the io subscription starts, so a
        // bad argument becomes onError and the plugin/3 payload.
        subscribeInBackground(Single.just(args)
          .flatMapObservable(emittedArgs -> addKeyCards(emittedArgs)), new Observer<JsonElement>() {
            @Override
            public void onSubscribe(Disposable d) {
              Timber.d("onSubscribe startAddKeyCards");
              keyCardDisposable = d;
            }

            @Override
            public void onNext(JsonElement addKeyCardResultContainer) {
              // The item is serialized on the io thread and only the resulting text crosses to the
              // UI thread.
              final String json = gson.toJson(addKeyCardResultContainer);
              Timber.d("startAddKeyCards onNext(): " + json);

              cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                try {
                  // Each item must be a JSON object; one that is not is printed and dropped while
                  // the session continues.
                  PluginResult result=new PluginResult(PluginResult.Status.OK,
                    new JSONObject(json));
                  result.setKeepCallback(true);
                  callbackContext.sendPluginResult(result);
                } catch (JSONException e) {
                  e.printStackTrace();
                  }
                }
              });
            }

            @Override
            public void onError(Throwable e) {
              sendThrowableError(callbackContext, e);
            }

            @Override
            public void onComplete() {
              // Completion is sent straight from the io thread, ending the kept-alive callback.
              callbackContext.success();
            }
          });
        break;
      case "stopAddKeyCards":
        // Mirrors stopScanDevices: disposes only a live session and answers success either way.
        if(null != keyCardDisposable && !keyCardDisposable.isDisposed()) {
          keyCardDisposable.dispose();
          keyCardDisposable = null;
        }
        callbackContext.success();
        break;
      case "checkDfuNeeded":
        // checkDfuNeeded returns a value, while retrieveDfuPackage and checkDfuStateReady only
        // signal completion; all three read an id at index 0.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> checkDfuNeeded(args, emittedArgs)));
        break;
      case "retrieveDfuPackage":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> retrieveDfuPackage(args, emittedArgs)));
        break;
      case "checkDfuStateReady":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> checkDfuStateReady(args, emittedArgs)));
        break;
      case "startDfu":
        // There is no stopDfu action, so a running update is cancelled only by starting another or
        // by onDestroy.
        if (null != dfuDisposable) {
          dfuDisposable.dispose();
          dfuDisposable = null;
        }
        subscribeInBackground(Single.just(args)
          .flatMapObservable(emittedArgs -> startDfu(args, emittedArgs)), new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
              Timber.d("onSubscribe startDfu");
              dfuDisposable = d;
            }

            @Override
            public void onNext(Integer integer) {
              Timber.d("startDfu onNext(): %s", integer);
              // Progress values go through mainHandler, so onDestroy can drop any that are not yet
              // delivered.
              mainHandler.post(() -> sendIntegerResult(integer, callbackContext));
            }

            private static void sendIntegerResult(Integer integer, CallbackContext callbackContext) {
              PluginResult result=new PluginResult(PluginResult.Status.OK,
                integer.intValue());
              result.setKeepCallback(true);
              callbackContext.sendPluginResult(result);
            }

            @Override
            public void onError(Throwable e) {
              // Errors also go through mainHandler, unlike the scan and key card observers, which
              // send them from the io thread.
              mainHandler.post(() -> sendThrowable(callbackContext, e));
            }

            private void sendThrowable(CallbackContext callbackContext, Throwable e) {
              sendThrowableError(callbackContext, e);
            }

            @Override
            public void onComplete() {
              // Success follows 100 ms later on the same handler, after any progress posts already
              // queued; removeCallbacksAndMessages in onDestroy cancels it if it is still pending.
              mainHandler.postDelayed(callbackContext::success, 100);
            }
          });
        break;
      case "getFirmwareName":
        // The DFU id at index 0 is passed to getFirmwareName and the name comes back through
        // sendSuccess.
        runSingleInBackground(callbackContext, Single.just(args).flatMap(emittedArgs -> getFirmwareName(args, emittedArgs)));
        break;
      case "pairAccessory":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            // The accessory id at index 0 is the only argument; pairAccessory returns a value,
            // unpairAccessory only completes.
            final String keybridgeId = args.getString(0);
            return iglooApi.pairAccessory(keybridgeId);
          }
        }));
        break;
      case "unpairAccessory":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> unpairAccessory(args, emittedArgs)));
        break;
      case "getAccessoryById":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            final String keybridgeId = args.getString(0);
            return iglooApi.getAccessoryById(keybridgeId);
          }
        }));
        break;
      case "linkLock":
        // See the linkLock helper for how the JavaScript argument order maps onto the call.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> linkLock(args, emittedArgs)));
        break;
      case "unlinkLock":
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> unlinkLock(args, emittedArgs)));
        break;
      case "blacklistKey":
        // blacklistKey reads an int key at index 0 and a string lock id at index 1.
        runCompletableInBackground(callbackContext, Single.just(args).flatMapCompletable(emittedArgs -> blacklistKey(args, emittedArgs)));
        break;
      case "addFingerprint":
        // Cancel outstanding fingerprint operation if we need to.
        if (fingerprintDisposable != null) {
          fingerprintDisposable.dispose();
          fingerprintDisposable = null;
        }
        // Unlike the other streams, the arguments are read and iglooApi.addFingerprint is called
        // on the execute thread, so a bad argument throws JSONException out of execute after the
        // old operation is already disposed. Indices 0, 2 and 3 are read; index 1 is not read
        // here.
        subscribeInBackground(
          iglooApi.addFingerprint(args.getString(0), args.getInt(2), args.getInt(3)),
          new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
              // Stored so stopAddFingerprint, a later addFingerprint or onDestroy can cancel this
              // operation.
              fingerprintDisposable = d;
            }

            @Override
            public void onNext(JsonObject o) {
              Timber.d("addFingerprint::onNext(): " + o.toString());
              // Each progress object is posted to the main looper, matching how startDfu delivers
              // its results.
              mainHandler.post(() -> sendJsonResult(o, callbackContext));
            }

            private static void sendJsonResult(JsonObject o, CallbackContext callbackContext) {
              try {
                // The Gson JsonObject crosses to org.json through its text form and is sent with
                // keepCallback.
                PluginResult result=new PluginResult(PluginResult.Status.OK,
                  new JSONObject(o.toString()));
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
              } catch (JSONException e) {
                // A conversion failure is logged at debug level and that item is dropped.
                Timber.d(e);
              }
            }

            @Override
            public void onError(Throwable e) {
              Timber.d(e, "addFingerprint::onError()");
              mainHandler.post(() -> sendThrowable(callbackContext, e));
            }

            private void sendThrowable(CallbackContext callbackContext, Throwable e) {
              sendThrowableError(callbackContext, e);
            }

            @Override
            public void onComplete() {
              Timber.d("addFingerprint::onComplete()");
              // Same delayed completion as startDfu, and likewise cancelled by onDestroy if still
              // queued.
              mainHandler.postDelayed(callbackContext::success, 100);
            }
          });
        break;
      case "stopAddFingerprint":
        // Cancel outstanding fingerprint operation, if we need to.
        if (fingerprintDisposable != null) {
          fingerprintDisposable.dispose();
          fingerprintDisposable = null;
        }
        // Falls through to deleteFingerprint.
      case "deleteFingerprint":
        // For both actions the Completable is built on the execute thread from index 0 as a string
        // and index 1 as an int; stopAddFingerprint therefore needs the same two arguments and
        // replies only after the delete finishes.
        runCompletableInBackground(callbackContext,
          iglooApi.deleteFingerprint(args.getString(0), args.getInt(1)));
        break;
      case "setWifiConfig":
        // Any previous Wi-Fi configuration run is disposed before the new one starts.
        if(wifiConfigDisposable != null) {
          wifiConfigDisposable.dispose();
          wifiConfigDisposable = null;
        }
        // Only the access id is required; the other five fields may be null or absent and reach
        // iglooApi as null.
        subscribeInBackground(Single.just(args)
          .flatMapObservable(emittedArgs -> setWifiConfig(emittedArgs)), new Observer<Integer>() {
          @Override
          public void onSubscribe(Disposable d) {
            Timber.d("onSubscribe setWifiConfig");
            wifiConfigDisposable = d;
          }

          @Override
          public void onNext(final Integer integer) {
            Timber.d("setWifiConfig onNext(): " + integer);
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // Each step is sent as an int with keepCallback, the same shape startDfu uses.
                PluginResult result=new PluginResult(PluginResult.Status.OK, integer.intValue());
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
              }
            });
          }

          @Override
          public void onError(Throwable e) {
            sendThrowableError(callbackContext, e);
          }

          @Override
          public void onComplete() {
            // Like the scan and key card observers, completion and errors are sent from the io
            // thread.
            callbackContext.success();
          }
        });
        break;
      case "stopSetWifiConfig":
        // Disposes only a live run and answers success either way.
        if(wifiConfigDisposable != null && !wifiConfigDisposable.isDisposed()) {
          wifiConfigDisposable.dispose();
          wifiConfigDisposable = null;
        }
        callbackContext.success();
        break;
      case "getLockStatus":
        runSingleInBackground(callbackContext, Single.just(args).flatMap(new Function<JSONArray, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(final JSONArray args) throws JSONException {
            final String lockId = args.getString(0);
            // The lock id at index 0 is the only argument, and the status value comes back through
            // sendSuccess.
            return iglooApi.getLockStatus(lockId);
          }
        }));

        break;
    }
    // Returning true tells Cordova the action was accepted; the real outcome arrives later through
    // callbackContext.
    return true;
  }

  /**
   * Helpers with two array parameters receive the same array twice and read only args; each one
   * runs inside a flat-map on the subscribing thread.
   */
  private CompletableSource unlock(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    return iglooApi.unlock(lockId);
  }

  private CompletableSource ekeyUnlock(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    final String ekeyId = args.getString(1);
    // Index 2 must be a JSON object, which Gson maps onto Access.
    final Access access = gson.fromJson(args.getJSONObject(2).toString(), Access.class);
    return iglooApi.unlockByEKey(lockId, ekeyId, access);
  }

  private CompletableSource syncTime(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    // System.currentTimeMillis() gives milliseconds since the epoch and is read at subscription,
    // on the pool thread.
    return iglooApi.setTime(lockId, System.currentTimeMillis());
  }

  private CompletableSource updateMasterLockCode(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    // Read with getString, so a PIN sent as text keeps its leading zeros.
    final String newMasterPin = args.getString(1);
    return iglooApi.updateMasterPin(lockId, newMasterPin);
  }

  private CompletableSource updateLockVolume(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    final int unlockVolume = args.getInt(1);
    final int systemVolume = args.getInt(2);
    // Both volume values at indices 1 and 2 must be present as ints, but only systemVolume, from
    // index 2, is passed to editVolume.
    return iglooApi.editVolume(lockId, systemVolume);
  }

  private CompletableSource updateSensorRelock(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    final boolean auto = args.getBoolean(1);
    final int oldSeconds = args.getInt(2);
    final boolean newAuto = args.getBoolean(3);
    final int newSeconds = args.getInt(4);
    // All five indices must parse, yet only newAuto (index 3) and newSeconds (index 4) reach
    // setAutoRelock.
    return iglooApi.setAutoRelock(lockId, newAuto, newSeconds);
  }

  private CompletableSource updateIncorrectPinsAttempt(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    final boolean newAuto = args.getBoolean(1);
    final int newSeconds = args.getInt(2);
    final boolean auto = args.getBoolean(3);
    final int seconds = args.getInt(4);
    // Five values are read; setMaxIncorrectPins gets auto from index 3 and seconds from index 4,
    // not the values at 1 and 2.
    return iglooApi.setMaxIncorrectPins(lockId, auto, seconds);
  }

  private CompletableSource updateAutoUnlock(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    final boolean newAuto = args.getBoolean(1);
    // The third argument is the fixed value -40; JavaScript supplies only the lock id and the
    // on/off flag.
    return iglooApi.enableAutoUnlock(lockId, newAuto, -40);
  }

  private SingleSource login(JSONArray args) throws JSONException {
    final String email = args.getString(0);
    final String password = args.getString(1);
    final int stayHours = args.getInt(2);
    final String vendorId = args.getString(3);
    // Indices 0 to 3 are email, password, an int hours value and a vendor id, forwarded in that
    // order.
    return iglooApi.login(email, password, stayHours, vendorId);
  }

  private SingleSource loginWithExternalAuth(JSONArray args) throws JSONException {
    final String email = args.getString(0);
    final String userId = args.getString(1);
    final String token = args.getString(2);
    // Three strings, email, user id and token, forwarded in that order.
    return iglooApi.loginWithExternalAuth(email, userId, token);
  }

  private CompletableSource updateLanguage(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String languageString = args.getString(0);
    return iglooApi.updateLanguage(languageString);
  }

  private CompletableSource removeAccess(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String removeAccessId = args.getString(0);
    return iglooApi.removeAccess(removeAccessId);
  }

  private CompletableSource revokeAccess(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String revokeAccessId = args.getString(0);
    return iglooApi.revokeAccess(revokeAccessId);
  }

  private CompletableSource editPin(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    final String pinId = args.getString(1);
    final String name = args.getString(2);
    final String info = args.getString(3);
    final String pin = args.getString(4);
    final int startDate = getIntegerOrNull(args, 5);
    final int endDate = getIntegerOrNull(args, 6);
    final String cycle = args.getString(7);
    // Eight arguments forwarded in JavaScript order; startDate and endDate come from indices 5 and
    // 6 via getIntegerOrNull and are unboxed into int locals.
    return iglooApi.editPin(lockId, pinId, name, info, pin, startDate, endDate, cycle);
  }

  private CompletableSource requestInstantEkey(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String requestAccessId = args.getString(0);
    return iglooApi.requestInstantEkey(requestAccessId);
  }

  private CompletableSource acceptRequestInstantEkey(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String requestEkeyId = args.getString(0);
    return iglooApi.acceptRequestInstantEkey(requestEkeyId);
  }

  private CompletableSource rejectRequestInstantEkey(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String requestEkeyId = args.getString(0);
    return iglooApi.rejectRequestInstantEkey(requestEkeyId);
  }

  private CompletableSource resetPins(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String resetLockId = args.getString(0);
    return iglooApi.resetPins(resetLockId);
  }

  private CompletableSource createPinByBluetooth(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String accessUid = args.getString(0);
    final String pinId = args.getString(1);
    final String pin = args.getString(2);
    final int startDate = args.getInt(3);
    final int endDate = args.getInt(4);
    final String cycle = args.getString(5);
    // JavaScript order is accessUid, pinId, pin, but createPinByBluetooth takes pinId and pin
    // before accessUid; keep the two orders apart when editing.
    return iglooApi.createPinByBluetooth(pinId, pin, accessUid, startDate, endDate, cycle);
  }

  private CompletableSource deletePin(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String accessUid = args.getString(0);
    final String pinId = args.getString(1);
    final String pin = args.getString(2);
    // deletePinByBluetooth takes pin before pinId, the reverse of their positions in the
    // JavaScript arguments.
    return iglooApi.deletePinByBluetooth(accessUid, pin, pinId);
  }

  private SingleSource unlockAndSyncData(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    return iglooApi.unlockAndSyncData(lockId);
  }

  private SingleSource unlockWithSyncTimeAndGetBatteryLevel(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    return iglooApi.unlockWithSyncTimeAndGetBatteryLevel(lockId);
  }

  private CompletableSource deleteKeyCard(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String key1 = args.getString(0);
    final String key2 = args.getString(1);
    // Two strings at indices 0 and 1 are passed in the same order.
    return iglooApi.deleteKeyCard(key1, key2);
  }

  private SingleSource sendInsecureHttpRequest(JSONArray args, JSONArray emittedArgs) throws Exception {
    return sendHttpRequest(false, args);
  }

  private SingleSource sendSecureHttpRequest(JSONArray args, JSONArray emittedArgs) throws Exception {
    return sendHttpRequest(true, args);
  }

  /**
   * Splits the URI into an endpoint and a query map, then hands both, with the method and the
   * optional JSON body, to iglooApi. Example: method "GET" with uri "locks?limit=10&skip=0" and no
   * body gives endpoint "locks", the map {limit=10, skip=0} and a null body.
   */
  private SingleSource sendHttpRequest(Boolean secure, JSONArray args) throws Exception {
    String method = args.getString(0);
    String uri = args.getString(1);
    String bodyString = getStringOrNull(args, 2);

    // Destructure Query Arguments from Uri.
    final String splitter = "?";
    // The "?" is escaped because split takes a regex; only a URI with exactly one "?" yields a
    // map, and "locks?" splits into one part because trailing empty strings are dropped.
    String[] components = uri.split("\\" + splitter);
    String endpoint = components[0];
    HashMap<String, String> queryArguments = null;
    if (components.length == 2) {
      String queryArgumentsString = components[1];
      queryArguments = new HashMap<>();
      // Each pair needs exactly one "=": "flag", "a=" and "a=b=c" all throw, a repeated key keeps
      // its last value, and no percent-decoding is done.
      for (String pair : queryArgumentsString.split("&")) {
        String[] pairComponents = pair.split("=");
        if (pairComponents.length != 2) {
          throw new Exception("Destructuring of query string did not find a key value pair.");
        }
        queryArguments.put(pairComponents[0], pairComponents[1]);
      }
    }

    // If the bodyString is null, body will be set to null.
    JsonElement body = null;
    // A missing or JSON-null body argument leaves body null; otherwise the text is parsed into a
    // JsonElement by Gson's JsonParser.
    if (bodyString != null) {
      body = new JsonParser().parse(bodyString);
    }

    return iglooApi.sendHttpRequest(secure, method, endpoint, queryArguments, body);
  }

  private ObservableSource addKeyCards(JSONArray args) throws JSONException {
    final String lockId = args.getString(0);
    // A missing or null timeout is passed on as null.
    final Integer timeout = getIntegerOrNull(args, 1);
    return iglooApi.addKeyCards(lockId, timeout);
  }

  private SingleSource checkDfuNeeded(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String lockId = args.getString(0);
    // useLatestConfig is required here, unlike the optional flag of retrieveDfuPackage.
    final boolean useLatestConfig = args.getBoolean(1);
    return iglooApi.checkDfuNeeded(lockId, useLatestConfig);
  }

  private CompletableSource retrieveDfuPackage(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String dfuId = args.getString(0);
    // optBoolean yields false when index 1 is absent or cannot be read as a boolean, so JavaScript
    // may pass just the id.
    final boolean retrieveLatest = args.optBoolean(1, false);
    return iglooApi.retrieveDfuPackage(dfuId, retrieveLatest);
  }

  private CompletableSource checkDfuStateReady(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String dfuId = args.getString(0);
    return iglooApi.checkDfuStateReady(dfuId);
  }

  private ObservableSource startDfu(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String dfuId = args.getString(0);
    // Returns the progress Observable subscribed by the startDfu case; argument reading happens
    // when that subscription starts.
    return iglooApi.startDfu(dfuId);
  }

  private SingleSource getFirmwareName(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String dfuId = args.getString(0);
    return iglooApi.getFirmwareName(dfuId);
  }

  private CompletableSource unpairAccessory(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String keybridgeId = args.getString(0);
    return iglooApi.unpairAccessory(keybridgeId);
  }

  private CompletableSource linkLock(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String keybridgeId = args.getString(0);
    final String lockId = args.getString(1);
    final String lockName = args.getString(2);
    // linkLock and unlinkLock both pass lockName before lockId, the reverse of the JavaScript
    // order, where index 1 is the lock id and index 2 the name.
    return iglooApi.linkLock(keybridgeId, lockName, lockId);
  }

  private CompletableSource unlinkLock(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final String keybridgeId = args.getString(0);
    final String lockId = args.getString(1);
    final String lockName = args.getString(2);
    return iglooApi.unlinkLock(keybridgeId, lockName, lockId);
  }

  private CompletableSource blacklistKey(JSONArray args, JSONArray emittedArgs) throws JSONException {
    final int key = args.getInt(0);
    // The key is read as an int and the lock id as a string, passed in that order.
    final String lockLocalId = args.getString(1);
    return iglooApi.blacklistKey(key, lockLocalId);
  }

  private ObservableSource setWifiConfig(JSONArray args) throws JSONException {
    final String accessUid = args.getString(0);
    final String wifiSsid = getStringOrNull(args, 1);
    final String wifiPassword = getStringOrNull(args, 2);
    final String proxyServer = getStringOrNull(args, 3);
    final Integer proxyPort = getIntegerOrNull(args, 4);
    final String userData = getStringOrNull(args, 5);
    // Only the access id at index 0 is required; indices 1 to 5 pass as null when absent.
    return iglooApi.setWifiConfig(accessUid, wifiSsid, wifiPassword, proxyServer, proxyPort, userData);
  }

  /**
   * Returns null for a null array, a missing index or JSON null; otherwise getInt, which also
   * coerces numeric strings such as "30" and throws JSONException for other text.
   */
  private Integer getIntegerOrNull(JSONArray args, int index) throws JSONException {
    if(args == null) {
      return null;
    }

    if (args.isNull(index)) {
      return null;
    }

    // Return the integer if it is provided.
    return args.getInt(index);
  }

  /**
   * getString turns a number or boolean into its text, so only JSON null or a missing index gives
   * null.
   */
  private String getStringOrNull(JSONArray args, int index) throws JSONException {
    if(args == null) {
      return null;
    }

    if(args.isNull(index)) {
      return null;
    }

    return args.getString(index);
  }
}
