/*
 * Singleton that supplies lists of map models per DownloadFileType, using the database as a cache
 * and the network as the source. Each type has a DownloadTypeFields entry holding its URL, a
 * BehaviorSubject and the didLoad and loading flags. Subscribing through getMapsObservable
 * triggers milton_initLoad, which reads the database and, when the last request is over a week
 * old, calls refresh. refresh downloads via loadMap, saves the result with saveMapsToDatabase, and
 * the save re-reads the database to publish to the subject. Database work runs on the io
 * scheduler, with results delivered on the main thread and tracked in disposeBag.
 */
package minecraft.addons.milton.miltonsingletons;

import android.app.Application;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import minecraft.addons.milton.miltondatabase.MiltonDatabaseHelper;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel.MapType;
import minecraft.addons.milton.miltongson.MiltonGsonPromotion;
import minecraft.addons.milton.miltonhelpers.MiltonCommonHelper;
import minecraft.addons.milton.miltonhelpers.MiltonEnums.DownloadFileType;
import minecraft.addons.milton.miltonhelpers.MiltonJsonParseHelper;
import minecraft.addons.milton.miltonnetwork.MiltonPromotionsDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiltonMapsProvider {

    private static final String TAG = MiltonMapsProvider.class.getSimpleName();

    /**
     * One subject per content type; each keeps its latest list and replays it to new subscribers.
     */
    private BehaviorSubject<List<MiltonMapModel>> subjectAllMaps;
    private BehaviorSubject<List<MiltonMapModel>> subjectTop10Maps;
    private BehaviorSubject<List<MiltonMapModel>> subjectAddons;
    private BehaviorSubject<List<MiltonMapModel>> subjectUiAddons;
    private BehaviorSubject<List<MiltonMapModel>> subjectSkins;
    private BehaviorSubject<List<MiltonMapModel>> subjectSkinPacks;
    private BehaviorSubject<List<MiltonMapModel>> subjectTextures;
    private BehaviorSubject<List<MiltonMapModel>> subjectShaders;
    private BehaviorSubject<List<MiltonMapModel>> subjectRussianMap;
    private BehaviorSubject<List<MiltonMapModel>> subjectExclusive;

    /**
     * Database read and save errors are pushed here as text; as a PublishSubject it does not
     * replay, so only current subscribers see them.
     */
    private PublishSubject<String> subjectErrors;

    private BehaviorSubject<List<MiltonGsonPromotion>> subjectPromotions;
    /**
     * Set only when a load succeeds; after a failure it stays false, so the next
     * getPromotionsObservable call tries again.
     */
    private boolean hasLoadPromotions = false;
    private MiltonLoadingSharedPrefs loadingPrefs;
    /**
     * Holds every database subscription so that unsubscribeBag can cancel them together.
     */
    private CompositeDisposable disposeBag;
    private MiltonPromotionsDownloader promotionsDownloader;


    public interface MapsDownloadListener {
        void loadingFinished(ArrayList<MiltonMapModel> maps);

        void onFailure();
    }

    private MiltonDatabaseHelper databaseHelper;
    private static MiltonMapsProvider instance;
    /**
     * Filled once by milton_initFieldsMap; every lookup in this class goes through getFields.
     */
    private HashMap<DownloadFileType, DownloadTypeFields> fieldsHashMap;

    /**
     * The subjects have to exist before milton_initFieldsMap stores references to them, and the
     * map has to be filled before milton_initLoad(MAPS) reads from it, so this order matters.
     */
    public MiltonMapsProvider(Application app) {

        this.subjectAllMaps = BehaviorSubject.create();
        this.subjectTop10Maps = BehaviorSubject.create();
        this.subjectAddons = BehaviorSubject.create();
        this.subjectUiAddons = BehaviorSubject.create();
        this.subjectSkins = BehaviorSubject.create();
        this.subjectSkinPacks = BehaviorSubject.create();
        this.subjectTextures = BehaviorSubject.create();
        this.subjectShaders = BehaviorSubject.create();
        this.subjectRussianMap = BehaviorSubject.create();
        this.subjectExclusive = BehaviorSubject.create();
        this.subjectErrors = PublishSubject.create();
        this.subjectPromotions = BehaviorSubject.create();
        this.disposeBag = new CompositeDisposable();
        this.loadingPrefs = MiltonLoadingSharedPrefs.getInstance(app);
        this.databaseHelper = MiltonDatabaseHelper.shared(app.getApplicationContext());
        this.promotionsDownloader = new MiltonPromotionsDownloader(new MiltonPromotionsDownloader.ResultListener() {
            @Override
            public void onSuccess(List<MiltonGsonPromotion> promotionList) {
                hasLoadPromotions = true;
                subjectPromotions.onNext(promotionList);
            }

            @Override
            public void onFailure() {
            }
        }, app.getApplicationContext());

        milton_initFieldsMap(app);
        milton_initLoad(DownloadFileType.MAPS);

    }

    /**
     * Mutable per-type state; the flags are read and written from main-thread callbacks.
     */
    private class DownloadTypeFields {
        String url;
        BehaviorSubject<List<MiltonMapModel>> subject;
        /**
         * Once true, milton_initLoad skips that type for the life of this instance.
         */
        Boolean didLoad;
        /**
         * Stops a second download for the same type while one is running.
         */
        Boolean loading;
        /**
         * The client from the most recent refresh for this type.
         */
        AsyncHttpClient loadingClient;

        public DownloadTypeFields(String url_, BehaviorSubject<List<MiltonMapModel>> subject_) {
            url = url_;
            subject = subject_;
            didLoad = false;
            loading = false;
        }
    }

    public Single<List<MiltonMapModel>> readCustomKeyMapsFromDatabase(String customKey) {
        // The query runs on the io scheduler and the result is delivered on the main thread.
        return Single.fromCallable(() -> databaseHelper.loadCustomKeyMaps(customKey))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void unsubscribeBag() {
        MiltonCommonHelper.milton_unsubscribeBag(this.disposeBag);
        // Work started after this is added to a fresh bag.
        disposeBag = new CompositeDisposable();
    }

    private DownloadTypeFields getFields(DownloadFileType type) {
        return this.fieldsHashMap.get(type);
    }

    /**
     * Ten entries; getSubjectByType pairs each type with the same subjects, so a new type has to
     * be added in both places.
     */
    private void milton_initFieldsMap(Application app) {

        this.fieldsHashMap = new HashMap<>();
        this.fieldsHashMap.put(DownloadFileType.MAPS, new DownloadTypeFields(DownloadFileType.MAPS.getFullUrl(app), subjectAllMaps));
        this.fieldsHashMap.put(DownloadFileType.MAPS_TOP10, new DownloadTypeFields(DownloadFileType.MAPS_TOP10.getFullUrl(app), subjectTop10Maps));
        this.fieldsHashMap.put(DownloadFileType.ADDONS, new DownloadTypeFields(DownloadFileType.ADDONS.getFullUrl(app), subjectAddons));
        this.fieldsHashMap.put(DownloadFileType.ADDONS_UI, new DownloadTypeFields(DownloadFileType.ADDONS_UI.getFullUrl(app), subjectUiAddons));
        this.fieldsHashMap.put(DownloadFileType.TEXTURES, new DownloadTypeFields(DownloadFileType.TEXTURES.getFullUrl(app), subjectTextures));
        this.fieldsHashMap.put(DownloadFileType.SHADERS, new DownloadTypeFields(DownloadFileType.SHADERS.getFullUrl(app), subjectShaders));
        this.fieldsHashMap.put(DownloadFileType.SKINS, new DownloadTypeFields(DownloadFileType.SKINS.getFullUrl(app), subjectSkins));
        this.fieldsHashMap.put(DownloadFileType.SKINPACKS, new DownloadTypeFields(DownloadFileType.SKINPACKS.getFullUrl(app), subjectSkinPacks));
        this.fieldsHashMap.put(DownloadFileType.RUSSIAN, new DownloadTypeFields(DownloadFileType.RUSSIAN.getFullUrl(app), subjectRussianMap));
        this.fieldsHashMap.put(DownloadFileType.EXCLUSIVE, new DownloadTypeFields(DownloadFileType.EXCLUSIVE.getFullUrl(app), subjectExclusive));

    }

    private void refreshPromotions() {

        if (!hasLoadPromotions) {
            promotionsDownloader.milton_loadPromotions();
        }
    }

    private void milton_initLoad(DownloadFileType type) {

        DownloadTypeFields fields = getFields(type);
        // didLoad is set even if the read or the download later fails, so a failed first load is
        // not retried from here.
        if (fields.didLoad) { //already loaded
            return;
        }
        // The read runs first so that cached data is published without waiting for the network.
        readMapsFromDatabase(type);
        if (isTimeToUpdate(type))// time to update
            refresh(type, null);
        fields.didLoad = true;
    }


    public Observable<List<MiltonMapModel>> getMapsObservable(DownloadFileType type) {
        this.milton_initLoad(type);
        // Emissions come on the computation scheduler, so subscribers must switch threads
        // themselves before touching views.
        return getFields(type).subject.observeOn(Schedulers.computation());
    }

    public Observable<List<MiltonGsonPromotion>> getPromotionsObservable() {
        this.refreshPromotions();
        return subjectPromotions.observeOn(Schedulers.computation());
    }

    private boolean isTimeToUpdate(DownloadFileType fileType) {

        final long currentTime = System.currentTimeMillis();

        // 60 * 60 * 1000 * 24 * 7 = 604,800,000 ms, which fits in an int before it is widened to
        // long.
        final long timeBetweenLoads = 60 * 60 * 1000 * 24 * 7; //one week
        // The prefs key is the enum constant name; if MAPS was never requested, the stored 0 makes
        // the elapsed time equal to the current epoch millis, which is well over a week.
        final long timeFromLastLoad = currentTime - loadingPrefs.getLastRequestTime(fileType.name());

        return timeFromLastLoad > timeBetweenLoads;
    }

    public static MiltonMapsProvider instance(Application app) {
        // Only the first Application passed is used; later arguments are ignored.
        if (instance == null) {
            instance = new MiltonMapsProvider(app);
        }
        return instance;
    }

    /**
     * Returns the client so the caller can keep it; every item is parsed with parseMap using
     * mapType.
     */
    private AsyncHttpClient loadMap(String url, final MapType mapType, final MapsDownloadListener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<MiltonMapModel> maps = new ArrayList<>();

                for (int i = 0; i < response.length(); i++) {
                    try {
                        MiltonMapModel map = MiltonJsonParseHelper.parseMap(response.getJSONObject(i), mapType);
                        // parseMap can return null; such items are dropped from the list without
                        // any failure being reported.
                        if (map != null) {
                            maps.add(map);
                        }
                    } catch (JSONException e) {
                        listener.onFailure();
                        e.printStackTrace();
                    }
                }
                listener.loadingFinished(maps);
                super.onSuccess(statusCode, headers, response);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure();
            }

            // A failed request without a JSON array body (no connection, a 404) arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure();
            }
        });
        return client;
    }


    /**
     * loadingCompleteListener may be null; if it is not, it receives "Finish" or "Error" once the
     * download ends.
     */
    public void refresh(final DownloadFileType type, PublishSubject<String> loadingCompleteListener) {

        final DownloadTypeFields fields = getFields(type);
        // For example, on first launch milton_initLoad calls refresh because the stored time is 0;
        // the empty database read then calls refresh again and returns here.
        if (fields.loading) {
            //already loading
            return;
        }

        fields.loading = true;

        fields.loadingClient = loadMap(fields.url, type.getMapType(), new MapsDownloadListener() {
            @Override
            public void loadingFinished(ArrayList<MiltonMapModel> maps) {
                //we've downloaded maps, saving them to database
                saveMapsToDatabase(maps, type);
                // "Finish" is sent before the asynchronous database save completes, so the subject
                // may not yet hold the new list.
                fields.loading = false;
                if (loadingCompleteListener != null)
                    loadingCompleteListener.onNext("Finish");
            }

            @Override
            public void onFailure() {
                Log.w(TAG, "Couldn't load ");
                fields.loading = false;
                if (loadingCompleteListener != null)
                    loadingCompleteListener.onNext("Error");
            }
        });
    }

    /**
     * Returns null for a type not listed in the switch.
     */
    private BehaviorSubject<List<MiltonMapModel>> getSubjectByType(final DownloadFileType type) {

        switch (type) {
            case MAPS:
                return subjectAllMaps;
            case MAPS_TOP10:
                return subjectTop10Maps;
            case ADDONS:
                return subjectAddons;
            case ADDONS_UI:
                return subjectUiAddons;
            case SKINS:
                return subjectSkins;
            case SKINPACKS:
                return subjectSkinPacks;
            case TEXTURES:
                return subjectTextures;
            case SHADERS:
                return subjectShaders;
            case RUSSIAN:
                return subjectRussianMap;
            case EXCLUSIVE:
                return subjectExclusive;
        }

        return null;
    }

    /**
     * saveMaps returns a count; the database is only re-read and published when it is above zero.
     */
    private void saveMapsToDatabase(ArrayList<MiltonMapModel> maps, final DownloadFileType type) {
        Disposable disposable = Observable.fromCallable(() -> databaseHelper.saveMaps(maps, type.getGatewayClass()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((integer) -> {

                            if (integer > 0) {
                                readMapsFromDatabase(type);
                            }

                            // The timestamp is updated even when nothing was saved, so the next
                            // automatic refresh waits another week.
                            loadingPrefs.updateLastRequestTime(type.name());
                        },
                        error -> {
                            error.printStackTrace();
                            subjectErrors.onNext("Couldn't write maps to database");
                        });

        disposeBag.add(disposable);
    }

    private void readMapsFromDatabase(DownloadFileType type) {
        Disposable disposable = Observable.fromCallable(() -> databaseHelper.loadMaps(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((maps) -> {
                            // An empty table starts a download; the loading flag stops this from
                            // overlapping a refresh that is already running.
                            if (maps.size() == 0) {//database is empty!
                                refresh(type, null);
                            } else {
                                getSubjectByType(type).onNext(maps);
                            }
                        },
                        error -> {
                            error.printStackTrace();
                            subjectErrors.onNext("Couldn't read maps from database");
                        });

        disposeBag.add(disposable);
    }

    public void unlockMap(MiltonMapModel map) {
        Disposable disposable = Observable.fromCallable(() -> databaseHelper.unlockMap(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((success) -> {
                            // Maps with a custom key are not re-read here, because the type lists
                            // are filled from databaseHelper.loadMaps.
                            if (success && !map.isCustomKey()) {
                                readMapsFromDatabase(map.getDownloadFileType());
                            }
                        },
                        error -> {
                            Log.w(TAG, error);
                        });

        disposeBag.add(disposable);
    }

    /**
     * A fresh subject is made per call and nothing is cached or saved. A failure ends the subject
     * with an error, so subscribers can tell it from an empty result.
     */
    public BehaviorSubject<List<MiltonMapModel>> getCustomUrlMapsSubject(String url, MapType mapType) {
        // A BehaviorSubject, so a subscriber that attaches after the response arrives still
        // receives the list.
        BehaviorSubject<List<MiltonMapModel>> publish = BehaviorSubject.create();
        loadMap(url, mapType, new MapsDownloadListener() {
            @Override
            public void loadingFinished(ArrayList<MiltonMapModel> maps) {
                publish.onNext(maps);
            }

            @Override
            public void onFailure() {
                publish.onError(new java.io.IOException("Couldn't load " + url));
            }
        });
        return publish;
    }

    public void saveCustomKeysMaps(List<MiltonMapModel> maps, String url) {
        // Unlike the other database calls, this runs on the calling thread.
        databaseHelper.saveCustomKeyMaps(maps, url);
    }
}
