/*
 * Loads pages of rows from the LeanCloud Ringtones class, newest first, converts each to a
 * Ringtone and reports through a RingtoneListener. loadLatest begins a page of a given size;
 * loadNextPage reuses the returned RingtonePage, whose cursorDate holds the last createdAt
 * received, to fetch only older rows. Each query gets its own RingtoneSubscriber that collects
 * rows in onNext and calls the listener from onComplete or onError. No observeOn is applied, so
 * listener calls run on whatever thread the query's Observable emits on.
 */
package com.bririlin.mix.localring;

import android.os.LocaleList;
import android.text.TextUtils;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;

import com.bririlin.mix.download.Ringtone;
import com.welnozo.openim.android.foundation.util.HexUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RingtoneRepository {

    private RingtoneListener listener;

    /**
     * Starts from the newest rows; the fresh page remembers limit so loadNextPage can request
     * pages of the same size.
     */
    public void loadLatest(int limit) {
        AVQuery<AVObject> query = new AVQuery<>("Ringtones");
        query.orderByDescending("createdAt");
        query.limit(limit);
        Observable<List<AVObject>> observable = query.findInBackground();
        RingtonePage page = new RingtonePage();
        page.setLimit(limit);
        observable.subscribe(new RingtoneSubscriber(page, this));
    }

    /**
     * A null page is ignored. The given page object goes to the new subscriber, which moves its
     * cursorDate forward, so the caller's page advances in place.
     */
    public void loadNextPage(RingtonePage last) {
        if (null == last) {
            return;
        }
        SimpleDateFormat utcGmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Parsed in UTC so the cursor text, which ends in a literal Z, maps to the correct
        // instant.
        utcGmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        AVQuery<AVObject> query = new AVQuery<>("Ringtones");
        query.orderByDescending("createdAt");
        query.limit(last.getLimit());
        // When cursorDate is null or does not parse, the exception is swallowed and no date filter
        // is added, so the newest rows come back again.
        try {
            String cursorDate = last.getCursorDate();
            query.whereLessThan("createdAt", utcGmtFormat.parse(cursorDate));
        } catch (Exception e) {
            // nop
        }
        query.findInBackground().subscribe(new RingtoneSubscriber(last, this));
    }

    public void setListener(RingtoneListener listener) {
        this.listener = listener;
    }

    public interface RingtoneListener {
        void onPageLoaded(RingtoneRepository repo, RingtonePage page, List<Ringtone> result);

        void onLoadFailed(RingtoneRepository repo, Throwable e);
    }
    public static class RingtonePage {
        private String cursorDate;
        private int limit;

        private RingtonePage() {
        }

        public String getCursorDate() {
            return cursorDate;
        }

        private void setCursorDate(String cursorDate) {
            this.cursorDate = cursorDate;
        }

        public int getLimit() {
            return limit;
        }

        private void setLimit(int limit) {
            this.limit = limit;
        }
    }
    private static class RingtoneSubscriber implements Observer<List<AVObject>> {
        private Locale locale;
        private ArrayList<Ringtone> results = new ArrayList<>();
        private RingtonePage page;
        private RingtoneRepository repository;

        private RingtoneSubscriber(RingtonePage page, RingtoneRepository repository) {
            // The locale is fixed when the subscriber is made, using the first user-preferred
            // locale on Android N and later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            this.page = page;
            this.repository = repository;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // nop
        }

        @Override
        public void onNext(List<AVObject> objects) {
            String cursorDate = null;
            Ringtone ringtone;

            for (AVObject object : objects) {
                ringtone = new Ringtone();
                // Rows arrive newest first, so after the loop cursorDate holds this page's oldest
                // createdAt, the bound for the next page.
                cursorDate = object.getCreatedAt();
                ringtone.setHotCount(HexUtils.toInt(object.getString("hot")));
                ringtone.setDuration(HexUtils.toInt(object.getString("duration")));
                ringtone.setName(object.getObjectId());
                ringtone.setSize(object.getString("size"));
                ringtone.setFile(object.getAVFile("file"));
                // Hindi users get title_hi; a title still empty afterwards, including a blank
                // title_hi, falls back to title_en.
                if ("hi".equalsIgnoreCase(locale.getLanguage())) {
                    ringtone.setTitle(object.getString("title_hi"));
                }
                if (TextUtils.isEmpty(ringtone.getTitle())) {
                    ringtone.setTitle(object.getString("title_en"));
                }
                results.add(ringtone);
            }

            // An empty result leaves the previous cursor in place, so a following loadNextPage
            // repeats the same bound.
            if (null != cursorDate) {
                page.setCursorDate(cursorDate);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The listener is read at callback time, so it may be set after a load starts; a null
            // listener drops the outcome.
            RingtoneListener listener = repository.listener;
            if (null != listener) {
                listener.onLoadFailed(repository, e);
            }
        }

        @Override
        public void onComplete() {
            RingtoneListener listener = repository.listener;
            if (null != listener) {
                listener.onPageLoaded(repository, page, results);
            }
        }
    }
}
