/*
 * Static factories that each return a new builder for an Android ad-services type: an
 * outcome-based ad selection config, ad filters, or a fetch-and-join custom audience request.
 */
package unnamed;

import android.adservices.adselection.AdSelectionFromOutcomesConfig;
import android.adservices.common.AdFilters;
import android.adservices.customaudience.FetchAndJoinCustomAudienceRequest;
import android.net.Uri;

public abstract class AdBuilders {
    public static AdSelectionFromOutcomesConfig.Builder newSelectionConfigBuilder() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }

    public static AdFilters.Builder newAdFiltersBuilder() {
        return new AdFilters.Builder();
    }

    /**
     * The fetch URI is required by this builder's constructor; any other fields are set later on
     * the returned builder.
     */
    public static FetchAndJoinCustomAudienceRequest.Builder newFetchAndJoinBuilder(Uri fetchUri) {
        return new FetchAndJoinCustomAudienceRequest.Builder(fetchUri);
    }

    public static void noOp() {
    }
}
