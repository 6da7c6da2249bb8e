/*
 * Exposes shared RxJava schedulers (single, computation, IO, trampoline and new-thread) as static
 * fields assigned when the class initializes. Four of them go through an RxJavaPlugins init method
 * with a Callable factory. Each factory reads a holder class, and the holder builds its scheduler
 * only when the factory is called. An installed RxJava init hook receives the factory and may
 * return another scheduler, in which case that holder is never loaded. getDefaultSingleton hands
 * out the IO scheduler after passing it through the IO hook.
 */
package holder;

import java.util.concurrent.Callable;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Scheduler;

/**
 * Shared Scheduler instances, each created when this class is initialized.
 */
public final class Singletons {
    /**
     * With no init hook installed, RxJavaPlugins calls the factory and rejects a null result.
     */
    public static final Scheduler firstSingleton = RxJavaPlugins.initSingleScheduler(new FirstSingletonFactory());

    public static final class FirstSingletonFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            // The holder class loads on the first call here, and JVM class initialization creates
            // its instance only once.
            return FirstSingletonHolder.instance;
        }
    }

    public static final class FirstSingletonHolder {
        public static final Scheduler instance = new SingleScheduler();
    }

    public static final Scheduler secondSingleton = RxJavaPlugins.initComputationScheduler(new SecondSingletonFactory());

    public static final class SecondSingletonFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            // Same holder pattern, so the ComputationScheduler exists only once the factory is
            // called.
            return SecondSingletonHolder.instance;
        }
    }

    public static final class SecondSingletonHolder {
        public static final Scheduler instance = new ComputationScheduler();
    }

    public static final Scheduler thirdSingleton = RxJavaPlugins.initIoScheduler(new ThirdSingletonFactory());

    public static final class ThirdSingletonFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            // thirdSingleton's factory reads FourthSingletonHolder, which holds the IoScheduler.
            return FourthSingletonHolder.instance;
        }
    }

    public static final class FourthSingletonHolder {
        public static final Scheduler instance = new IoScheduler();
    }


    /**
     * Taken straight from TrampolineScheduler.instance(), with no factory or holder.
     */
    public static final Scheduler fourthSingleton = TrampolineScheduler.instance();

    public static final Scheduler fifthSingleton = RxJavaPlugins.initNewThreadScheduler(new FifthSingletonFactory());

    public static final class FifthSingletonFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            // The NewThreadScheduler is created lazily through its holder, like the other
            // factories.
            return FifthSingletonHolder.instance;
        }
    }

    public static final class FifthSingletonHolder {
        public static final Scheduler instance = new NewThreadScheduler();
    }

    /**
     * Returns RxJavaPlugins.onIoScheduler applied to thirdSingleton.
     */
    public static Scheduler getDefaultSingleton() {
        // With no IO hook installed, this returns thirdSingleton itself.
        return RxJavaPlugins.onIoScheduler(thirdSingleton);
    }
}
