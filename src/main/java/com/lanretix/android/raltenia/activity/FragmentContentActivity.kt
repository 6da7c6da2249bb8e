package com.lanretix.android.raltenia.activity

import android.os.Bundle
import app.connectivity.OfflineFragmentFactory
import app.dialog2.BaseActivity
import app.ui.binding.ActivityFragmentContentBinding
import app.util2.tagOf
import app.raltenia.playback.Logger

/**
 * クラス名: FragmentContentActivity
 *
 * 概要: BaseActivity を継承した FragmentContentActivity は、他のフラグメントをホストするための汎用的なアクティビティです。
 * このアクティビティは特定のフラグメントを動的にロードして表示するためのコンテナとして機能します。
 *
 * プロパティ:
 * - binding: ActivityFragmentContentBinding? - アクティビティのレイアウトバインディングを保持します。
 *
 * メソッド:
 * - onCreate(savedInstanceState: Bundle?): アクティビティの初期化を行います。インテントから渡されたデータを使用して指定されたフラグメントを表示します。
 * - onDestroy(): アクティビティが破棄される際にリソースを解放します。
 * - getBinding(): ActivityFragmentContentBinding を返します。
 * - showFragment(fragmentName: String, bundle: Bundle?): 指定されたフラグメントを表示します。
 *
 * 使用例:
 * intent.putExtra("fragment_name", "com.example.MyFragment")
 * intent.putExtra("fragment_arguments", bundleOf("key" to "value"))
 * startActivity(intent)
 */
class FragmentContentActivity : BaseActivity() {

    companion object

    private var binding: ActivityFragmentContentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be set before super.onCreate restores fragments and before showFragment, which
        // instantiates through this same factory.
        supportFragmentManager.fragmentFactory = OfflineFragmentFactory()
        super.onCreate(savedInstanceState)
        binding = ActivityFragmentContentBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        // Plain let, not ?.let, so a null name reaches the block and is caught by isNullOrEmpty.
        intent?.getStringExtra("fragment_name").let {
            if (it.isNullOrEmpty()){
                Logger.error(tagOf(), "FragmentName is the necessary value")
                // A missing or empty name closes the screen through back handling instead of
                // leaving an empty container.
                onBackPressed()
            }else if (savedInstanceState == null){
                showFragment(it, intent?.getBundleExtra("fragment_arguments"))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the views' binding. getBinding() throws after this.
        binding = null
    }

    /**
     * Throws NullPointerException before onCreate inflates the layout or after onDestroy.
     */
    @JvmName("requireBinding")
    private fun getBinding() = binding!!

    private fun showFragment(fragmentName: String, bundle: Bundle?) {
        // fragmentName must be a fully qualified Fragment class name that this classLoader can
        // load.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().apply {
            // Replaces whatever the container holds, so only one fragment is shown at a time.
            replace(getBinding().container.id, fragment)
            commit()
        }
    }
}
