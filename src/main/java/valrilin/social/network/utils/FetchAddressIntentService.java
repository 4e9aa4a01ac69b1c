package valrilin.social.network.utils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valrilin.social.network.R;

/**
 * Reverse-geocodes one Location on the IntentService worker thread and reports only the locality
 * to the ResultReceiver passed in the intent.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressIS";

    /**
     * The receiver where results are forwarded from this service.
     */
    private ResultReceiver mReceiver;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public FetchAddressIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        // Get the receiver passed to this service through an extra.
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // With no receiver there is nowhere to report, so the intent is dropped without a reply.
        // deliverResultToReceiver relies on mReceiver being set here.
        if (mReceiver != null) {
            Location location = intent.getParcelableExtra(
                    Constants.LOCATION_DATA_EXTRA);

            if (location == null) {
                errorMessage = getString(R.string.no_location_found);
                deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);
            } else {

                // The default locale makes place names come back in the device language.
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                List<Address> addresses = null;

                try {
                    // Get just a single address.
                    addresses = geocoder.getFromLocation(
                            location.getLatitude(),
                            location.getLongitude(),
                            1);

                    for (int i=0;i<addresses.size();i++){
                    }
                } catch (IOException ioException) {
                    // Catch network or other I/O problems.
                    errorMessage = getString(R.string.service_not_available);
                } catch (IllegalArgumentException illegalArgumentException) {
                    // Catch invalid latitude or longitude values.
                }

                // Handle case where no address was found.
                if (addresses == null || addresses.size() == 0) {
                    // Keeps the I/O message when the lookup failed, so the generic no-address text
                    // covers only an empty result or an invalid coordinate.
                    if (errorMessage.isEmpty()) {
                        errorMessage = getString(R.string.no_address_found);
                    }
                    deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);
                } else {
                    Address address = addresses.get(0);
                    ArrayList<String> addressFragments = new ArrayList<String>();

                    // Only the locality is sent back.
                    String locality = address.getLocality();
                    // getLocality returns null when the locality is unknown, and SUCCESS_RESULT
                    // then carries a null string.
                    deliverResultToReceiver(Constants.SUCCESS_RESULT,
                            locality);
                }
            }
        }
    }

    /**
     * Puts the message under RESULT_DATA_KEY and sends it with the given code. Call this only
     * after mReceiver is assigned.
     */
    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT_DATA_KEY, message);
        mReceiver.send(resultCode, bundle);
    }
}
