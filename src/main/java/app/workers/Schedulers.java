package app.workers;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.m_2;

import java.util.List;

import k1.q_2;

public class Schedulers {
    private static final String TAG = m_2.f("Schedulers");

    //Creates system scheduler class
    static e_2 createSystemJobScheduler(
            Context context,
            i_2 schedulersCreator) {

        e_2 scheduler = new f1.g_2(context, schedulersCreator);
        l1.e_2.a(context, SystemJobService.class, true);
        m_2.c().a(TAG, "Created SystemJobScheduler and enabled SystemJobService");
        return scheduler;
    }

    //Starts scheduling work
    public static void scheduleWork(
            androidx.work.b_2 configuration,
            WorkDatabase workDatabase,
            List<e_2> schedulers) {

        // With no schedulers, returns before touching the database.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }

        q_2 workSpecDao = workDatabase.l();
        List<k1.p_2> eligibleWorkSpecs;
        List<k1.p_2> allEligibleWorkSpecs;

        // Mark the eligible work as scheduled inside a transaction, then hand it to the schedulers.
        workDatabase.beginTransaction();
        try {
            eligibleWorkSpecs = workSpecDao.e(configuration.h());
            allEligibleWorkSpecs = workSpecDao.s(200);

            if (eligibleWorkSpecs != null && eligibleWorkSpecs.size() > 0) {
                // All specs in one pass get the same timestamp.
                long now = System.currentTimeMillis();

                for (k1.p_2 workSpec : eligibleWorkSpecs) {
                    workSpecDao.b(workSpec.a, now);
                }
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }

        // Schedulers are called only after the transaction has ended, so they see the committed
        // timestamps.
        if (eligibleWorkSpecs != null && eligibleWorkSpecs.size() > 0) {

            k1.p_2[] eligibleArray = eligibleWorkSpecs.toArray(new k1.p_2[eligibleWorkSpecs.size()]);
            // Delegate to the underlying schedulers.
            for (e_2 scheduler : schedulers) {
                // Schedulers whose c() is true get the specs just marked above.
                if (scheduler.c()) {
                    scheduler.a(eligibleArray);
                }
            }
        }

        // The second list goes only to schedulers whose c() is false, so no scheduler receives
        // both lists.
        if (allEligibleWorkSpecs != null && allEligibleWorkSpecs.size() > 0) {

            k1.p_2[] eligibleArray = allEligibleWorkSpecs.toArray(new k1.p_2[allEligibleWorkSpecs.size()]);

            // Delegate to the underlying schedulers.
            for (e_2 scheduler : schedulers) {
                if (!scheduler.c()) {
                    scheduler.a(eligibleArray);
                }
            }
        }
    }
}
