package com.telvetra.base

import android.app.Activity
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telvetra.utils.toast.ToastUtil

/**
 * Base page. onViewCreated runs: createPresenter, attachToView, bindIntentData(activity intent),
 * initView(rootView), onViewFinishInit; onDestroyView detaches the presenter.
 */
abstract class BaseFragment<V : IBaseView, P : IBasePresenter<V>?> : Fragment(), IBaseView, IUserInfoHolder {

    protected var mPresenter: P? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun createPresenter(): P? = null

    open fun initView(rootView: View) {}

    /** Called from onHiddenChanged, that is when the page is hidden or shown again. */
    open fun doOnHiddenChange(hidden: Boolean) {}

    /** A child page asks for another page; by default it is shown in this page's container. */
    open fun changeFragment(fragmentClass: Class<out Fragment>) {
        replaceFragment(null, fragmentClass)
    }

    /** As BaseActivity.replaceFragment, with this page's child fragments. */
    fun replaceFragment(@IdRes containerId: Int? = null, fragmentClass: Class<out Fragment>, bundle: Bundle? = null) {
        childFragmentManager.showOnly(containerId ?: R.id.fragment_container, fragmentClass, bundle)
    }

    /** The page's view (support Fragment 28 has no requireView); only while the view exists. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter = createPresenter()
        mPresenter?.attachToView(this as V)
        activity?.intent?.let { mPresenter?.bindIntentData(it) }
        initView(view)
        mPresenter?.onViewFinishInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        doOnHiddenChange(hidden)
    }

    override fun showLoading() {
        (activity as? IBaseView)?.showLoading()
    }

    override fun dismissLoading() {
        (activity as? IBaseView)?.dismissLoading()
    }

    override fun tokenExpired() {
        (activity as? IBaseView)?.tokenExpired()
    }

    override fun onFail(msg: String?) {
        ToastUtil.showToast(message = msg ?: "")
    }

    override fun onError() {
        ToastUtil.showToast(message = "网络异常，请稍后重试")
    }

    override fun getActivityContext(): Activity? = activity

    override fun onDestroyView() {
        mPresenter?.detachFromView()
        super.onDestroyView()
    }
}
