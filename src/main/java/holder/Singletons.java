package holder;

import java.util.concurrent.Callable;

import nk.j_2;
import nk.k_2;

import zj.m_2;

/**
 * Shared m_2 instances, each created when this class is initialized.
 */
public final class Singletons {
    public static final m_2 firstSingleton = pk.a_2.g(new FirstSingletonFactory());

    /**
     * The holder's static field is created only when its class is first initialized, which is on
     * the first call().
     */
    public static final class FirstSingletonFactory implements Callable<m_2> {
        @Override
        public m_2 call() {
            return FirstSingletonHolder.instance;
        }
    }

    public static final class FirstSingletonHolder {
        public static final m_2 instance = new j_2();
    }

    public static final m_2 secondSingleton = pk.a_2.d(new SecondSingletonFactory());

    public static final class SecondSingletonFactory implements Callable<m_2> {
        @Override
        public m_2 call() {
            return SecondSingletonHolder.instance;
        }
    }

    public static final class SecondSingletonHolder {
        public static final m_2 instance = new nk.b_2();
    }

    public static final m_2 thirdSingleton = pk.a_2.e(new ThirdSingletonFactory());

    public static final class ThirdSingletonFactory implements Callable<m_2> {
        @Override
        public m_2 call() {
            // thirdSingleton is built from the FourthSingletonHolder instance.
            return FourthSingletonHolder.instance;
        }
    }

    public static final class FourthSingletonHolder {
        public static final m_2 instance = new nk.c_2();
    }


    /**
     * Taken straight from k_2.d(), with no factory or holder.
     */
    public static final m_2 fourthSingleton = k_2.d();

    public static final m_2 fifthSingleton = pk.a_2.f(new FifthSingletonFactory());

    public static final class FifthSingletonFactory implements Callable<m_2> {
        @Override
        public m_2 call() {
            return FifthSingletonHolder.instance;
        }
    }

    public static final class FifthSingletonHolder {
        public static final m_2 instance = new nk.d_2();
    }

    /**
     * Returns pk.a_2.o applied to thirdSingleton.
     */
    public static m_2 getDefaultSingleton() {
        return pk.a_2.o(thirdSingleton);
    }
}
