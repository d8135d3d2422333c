/*
 * Answers config questions by submitting callables to the inherited EXECUTOR and blocking until
 * each one finishes. An interrupt restores the thread's interrupt flag, and any failure falls back
 * to an empty answer.
 */
package com.ucweb.union.ads.mediation.internal.model;

import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.data.DaoRepository;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ConfigDao extends DaoRepository<ConfigDatabase> {

    static final String TAG = ConfigDao.class.getSimpleName();


    protected ConfigDao() {
        super(ConfigDatabase.class);
    }


    public final boolean hasConfig(ExtraOptions options) {
        // If the future fails, count stays 0, so an interrupt or a failing query makes this return
        // false.
        int count = 0;
        try {
            Callable countCallable = new CountConfigCallable(this, options);
            Future future = EXECUTOR.submit(countCallable);
            count = (int) future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
        return count > 0;
    }

    public final Collection<MediationConfig> queryConfigs(ExtraOptions options) {
        // Stays null when the wait is interrupted or the query throws, so callers must handle a
        // null result rather than an empty collection.
        Collection<MediationConfig> configs = null;
        try {
            Callable queryCallable = new QueryConfigCallable(this, options);
            Future future = EXECUTOR.submit(queryCallable);
            configs = (Collection<MediationConfig>) future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
        return configs;
    }

}
