/*
 * Bridges JavaScript calls to FaceetEIDSDK for enrolling, signing, reading the certificate or
 * user, logging out and checking enrollment, and settles each call's Promise with a result or a
 * string error code. Most calls run on the calling thread against the current Activity; sign runs
 * on the UI thread and settles from SignListener callbacks. Enrolling has two phases: enroll
 * registers an ActivityEventListener, starts the SDK flow and resolves at once, and the outcome
 * reaches JavaScript later as an onActivityResult device event. The listener field is the state
 * shared between enroll and removeListeners.
 */
package ir.fenretix.app;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.exceptions.UserAlreadyExistsException;
import com.ixnolin.faceet.eid.business.exceptions.UserNotEnrolledException;
import com.ixnolin.faceet.eid.business.exceptions.ValidationException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.EtemadInformationDto;
import com.ixnolin.faceet.eid.business.models.NamadInformationDto;
import com.ixnolin.faceet.eid.business.models.SignResult;
import com.ixnolin.faceet.eid.business.models.UserInformation;
import com.ixnolin.faceet.eid.sdk.FaceetEIDSDK;
import com.ixnolin.faceet.eid.sdk.SignListener;

import java.security.cert.Certificate;
import java.util.Objects;

import json.JsonConverter;

public class FaceetModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext reactContext;
  private FaceetEIDSDK faceetEIDSDK;

  /**
   * Holds the listener from the latest enroll; enroll replaces it and removeListeners detaches it,
   * but neither resets it to null.
   */
  private ActivityEventListener activityEventListener;

  public FaceetModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript finds this module under this name in NativeModules, so renaming it breaks every
    // JS caller.
    return "FaceetModule";
  }

  @ReactMethod
  public void addListener(String type) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  /**
   * Besides the emitter bookkeeping, this also detaches the enroll listener, so removing the JS
   * subscriptions stops further onActivityResult events; the count argument is ignored.
   */
  @ReactMethod
  public void removeListeners(double type) {
    // Keep: Required for RN built in Event Emitter Calls.

    if(activityEventListener != null){
       getReactApplicationContext().removeActivityEventListener(activityEventListener);
    }
  }


  /**
   * certificateType must equal CertificateType.NAMAD.toString() or ETEMAD.toString(), and infoJson
   * is parsed into the matching DTO. Any other value skips the SDK call but still resolves "OK".
   * Only the six listed SDK exceptions become rejections.
   */
  @ReactMethod
  public void enroll(final String locale, final String userId, final String certificateType, final String infoJson, final String code, final boolean isEtemadWithVoiceVerification, final boolean shouldConfirmAudio, Promise promise) {
    // runOnUiThread only queues the locale switch when called off the UI thread, so it is not
    // ordered before the SDK call below; with no Activity attached, requireNonNull throws before
    // the promise is settled.
    Objects.requireNonNull(getCurrentActivity()).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale));
      }
    });
    try {

      // One listener at a time: the previous enroll's listener is detached before the new one is
      // kept, so each result is emitted once and removeListeners detaches the current one.
      if (activityEventListener != null) {
        getReactApplicationContext().removeActivityEventListener(activityEventListener);
      }
      activityEventListener =  new ActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

          // Results for other request codes belong to other activities and are dropped, so only
          // the SDK's flow produces events.
          if(requestCode!=FaceetEIDSDK.EID_REQUEST_CODE) return ;

          WritableMap params = Arguments.createMap();
          params.putString("event","onActivityResult");
          params.putInt("requestCode",requestCode);
          params.putInt("resultCode",resultCode);

          // Without an Intent only requestCode and resultCode are sent, so JS must treat
          // is_enrolled and error_code as optional.
          if(data!=null){
            params.putBoolean("is_enrolled",data.getExtras().getBoolean("IS_ENROLLED"));
            params.putString("error_code",data.getExtras().getString("ERROR_CODE"));
          }


          ReactContext reactContext = Objects.requireNonNull(getReactApplicationContext());
          // The event name matches params.event; JS subscribes to "onActivityResult" on the device
          // event emitter.
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onActivityResult", params);
        }

        @Override
        public void onNewIntent(Intent intent) {

        }
      };

      final JsonConverter converter = new JsonConverter();

      // The listener is added before the SDK call so that a result arriving as soon as the SDK
      // screen finishes is not missed.
      getReactApplicationContext().addActivityEventListener(activityEventListener);


      if (Objects.equals(certificateType, CertificateType.NAMAD.toString())) {
        final NamadInformationDto namadInformation = converter.fromJson(infoJson, NamadInformationDto.class);


        FaceetEIDSDK.enroll(
          Objects.requireNonNull(getCurrentActivity()),
          userId,
          namadInformation,
          code,
          shouldConfirmAudio);


      } else if (Objects.equals(certificateType, CertificateType.ETEMAD.toString())) {
        final EtemadInformationDto etemadInformation = converter.fromJson(infoJson, EtemadInformationDto.class);
        // The ETEMAD variant also takes isEtemadWithVoiceVerification; shouldConfirmAudio goes to
        // both variants.
        FaceetEIDSDK.enroll(
          Objects.requireNonNull(getCurrentActivity()),
          userId,
          etemadInformation,
          code,
          isEtemadWithVoiceVerification,
          shouldConfirmAudio);
      }
      // "OK" only means the SDK call returned without throwing; whether enrollment succeeded
      // arrives later through the event.
      promise.resolve("OK");
    } catch (BiometricException exception) {
      promise.reject("biometricError", exception.getMessage());
    } catch (PKIException exception) {
      // PKIException maps to deviceSecurity here, while sign and isEnroll report it as signError.
      promise.reject("deviceSecurity", exception.getMessage());
    } catch (UserAlreadyExistsException exception) {
      promise.reject("userAlreadyExistError", exception.getMessage());
    } catch (MelliCodeIsNotValidException exception) {
      promise.reject("melliCodeIsNotValidError", exception.getMessage());
    } catch (DeviceRootedException exception) {
      promise.reject("deviceRootedError", exception.getMessage());
    } catch (ValidationException exception) {
      promise.reject("validationError", exception.getMessage());
    }
  }

  @ReactMethod
  public void sign(final String unsignedtext, final String text, final String certificate, final Promise promise) {
    // The whole call runs on the UI thread, so the promise settles either in a catch below or in
    // one of the SignListener callbacks.
    Objects.requireNonNull(getCurrentActivity()).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        try {
          FaceetEIDSDK.sign(
            getCurrentActivity(),
            unsignedtext,
            CertificateType.valueOf(certificate),
            new SignListener() {
              @Override
              public void onSignedText(SignResult result) {
                // Resolves an object with the two strings taken from SignResult, e.g. {signedText,
                // signedTextWithNationalCode}.
                WritableMap map = Arguments.createMap();
                String signedText = result.getSignedText();
                String signedTextWithNationalCode = result.getSignedTextWithNationalCode();
                map.putString("signedText", signedText);
                map.putString("signedTextWithNationalCode", signedTextWithNationalCode);
                promise.resolve(map);
              }

              @Override
              public void onError(PKIException exception) {
                promise.reject("signError", exception.getMessage());
              }

              @Override
              public void onKeyExpired(KeyExpiredException exception) {
                // An expired key is reported as keyExpiredError, separate from the generic
                // signError.
                promise.reject("keyExpiredError", exception.getMessage());
              }

              @Override
              public void onBiometricError(BiometricException exception) {
                promise.reject("biometricError", exception.getMessage());
              }
            });
        } catch (DeviceRootedException exception) {
          promise.reject("deviceRootedError", exception.getMessage());
        } catch (PKIException exception) {
          promise.reject("signError", exception.getMessage());
        } catch (UserNotEnrolledException exception) {
          promise.reject("userNotEnrolledError", exception.getMessage());
        } catch (IllegalArgumentException e) {
          promise.reject("invalidCertificateType", "Invalid certificate type provided");
        }
      }
    });
  }

  @ReactMethod
  public void getCertificate(final String certificateType, Promise promise) {
    try {
      CertificateType type = CertificateType.valueOf(certificateType);
      Certificate certificate = FaceetEIDSDK.getCertificate(Objects.requireNonNull(getCurrentActivity()), type);
      promise.resolve(new JsonConverter().toJson(certificate));
    }catch (PKIException exception){
      promise.reject("deviceSecurity",exception.getMessage());
    }catch (DeviceRootedException exception){
      promise.reject("deviceRootedError",exception.getMessage());
    } catch (IllegalArgumentException e) {
      promise.reject("invalidCertificateType", "Invalid certificate type provided");
    }
  }

  @ReactMethod
  public void getUser(Promise promise) {
    try {
      UserInformation user = FaceetEIDSDK.getUser(Objects.requireNonNull(getCurrentActivity()));
      promise.resolve(new JsonConverter().toJson(user));
    } catch (DeviceRootedException exception) {
      promise.reject("deviceRootedError", exception.getMessage());
    }

  }


  @ReactMethod
  public void logout(final String certificateType, Promise promise) {
    try {
      CertificateType type = CertificateType.valueOf(certificateType);
      FaceetEIDSDK.logout(Objects.requireNonNull(getCurrentActivity()), type);
      promise.resolve("Logout successful");
    } catch (PKIException exception) {
      promise.reject("deviceSecurity", exception.getMessage());

    } catch (DeviceRootedException exception) {
      promise.reject("deviceRootedError", exception.getMessage());

    } catch (IllegalArgumentException e) {
      promise.reject("invalidCertificateType", "Invalid certificate type provided");
    }
  }

  /**
   * Unlike the other methods, getCurrentActivity is passed to the SDK without a null check.
   */
  @ReactMethod
  public void isEnroll(String certificateType, Promise promise) {

    try {
      Boolean isEnroll = FaceetEIDSDK.isEnroll(getCurrentActivity(), CertificateType.valueOf(certificateType));

      // Resolves the strings "true" or "false", not booleans, so JS must compare them as strings.
      if (isEnroll) {
        promise.resolve("true");
      } else {
        promise.resolve("false");
      }

    } catch (PKIException exception) {
      // Rejects under signError with the fixed text "No Certificate" instead of the exception's
      // message.
      promise.reject("signError", "No Certificate");

    } catch (DeviceRootedException exception) {
      promise.reject("deviceRootedError", exception.getMessage());
    } catch (IllegalArgumentException e) {
      promise.reject("invalidCertificateType", "Invalid certificate type provided");
    }

  }

}
