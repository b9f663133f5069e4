package com.callanix.example.util;

/**
 * 方法类型
 */
public class Method {

    /**
     * 动作调用定义
     */
    public interface Action {
        /**
         * 处理中方法
         */
        void invoke();
    }

    /**
     * 动作调用定义
     *
     * @param <T1>
     */
    public interface Action1<T1> {
        /**
         * 处理中方法
         */
        void invoke(T1 p1);
    }

    /**
     * 带引发异常的动作调用定义
     */
    public interface ActionE {
        /**
         * 带引发异常处理中方法
         *
         * @throws Exception
         */
        void invoke() throws Exception;
    }

    /**
     * 带引发异常的动作调用定义
     *
     * @param <T1> 参数类型1
     */
    public interface Action1E<T1> {
        /**
         * 带引发异常处理中方法
         *
         * @param p1 参数1
         * @throws Exception
         */
        void invoke(T1 p1) throws Exception;
    }

    /**
     * 动作调用定义
     *
     * @param <T1> 参数类型1
     * @param <T2> 参数类型2
     */
    public interface Action2<T1, T2> {
        /**
         * 处理中方法
         *
         * @param p1 参数1
         * @param p2 参数2
         */
        void invoke(T1 p1, T2 p2);
    }

    /**
     * 动作调用定义
     *
     * @param <T1> 参数类型1
     * @param <T2> 参数类型2
     * @param <T3> 参数类型3
     */
    public interface Action3<T1, T2, T3> {
        /**
         * 处理中方法
         *
         * @param p1 参数1
         * @param p2 参数2
         * @param p3 参数3
         */
        void invoke(T1 p1, T2 p2, T3 p3);
    }

    /**
     * 方法调用定义
     *
     * @param <Tresult> 结果参数类型
     */
    public interface Func<Tresult> {
        /**
         * 处理中方法
         *
         * @return 执行结果
         */
        Tresult invoke();
    }

    /**
     * 带引发异常的方法调用定义
     *
     * @param <Tresult> 结果参数类型
     */
    public interface FuncE<Tresult> {
        /**
         * 带引发异常处理中方法
         *
         * @return 执行结果
         * @throws Exception
         */
        Tresult invoke() throws Exception;
    }

    /**
     * 方法调用定义
     *
     * @param <T1>      参数类型1
     * @param <Tresult> 结果参数类型
     */
    public interface Func1<T1, Tresult> {
        /**
         * 处理中方法
         *
         * @param p1 参数1
         * @return 执行结果
         */
        Tresult invoke(T1 p1);
    }

    /**
     * 带引发异常的方法调用定义
     *
     * @param <T1>      参数类型1
     * @param <Tresult> 结果参数类型
     */
    public interface Func1E<T1, Tresult> {
        /**
         * 带引发异常处理中方法
         *
         * @param p1 参数1
         * @return 执行结果
         * @throws Exception
         */
        Tresult invoke(T1 p1) throws Exception;
    }

    /**
     * 方法调用定义
     *
     * @param <T1>      参数类型1
     * @param <T2>      参数类型2
     * @param <Tresult> 结果参数类型
     */
    public interface Func2<T1, T2, Tresult> {
        /**
         * 处理中方法
         *
         * @param p1 参数1
         * @param p2 参数2
         * @return 执行结果
         */
        Tresult invoke(T1 p1, T2 p2);
    }
}
