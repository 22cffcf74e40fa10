package id.obdelix.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Parent of the tab screens: inflates the layout, creates the presenter once the view exists, then
 * lets the screen start up. The loading dialog and the ways out belong to the hosting screen.
 */
abstract class BaseFragment<P : BasePresenter<*>, V : BaseViewImpl> : Fragment(), BaseViewImpl {

    var presenter: P? = null
        private set

    abstract fun createPresenter(): P

    abstract fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    abstract fun initAction(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateLayout(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        initAction(view)
    }

    private val hostScreen: BaseActivity<*, *>?
        get() = activity as? BaseActivity<*, *>

    override fun getParentLayout(): View = requireView()

    override fun showLoadingDialog() {
        hostScreen?.showLoadingDialog()
    }

    override fun hideLoadingDialog() {
        hostScreen?.hideLoadingDialog()
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun restartLoginActivity() {
        hostScreen?.restartLoginActivity()
    }

    fun openMaintenanceActivity() {
        hostScreen?.openMaintenanceActivity()
    }

    fun openUpdateActivity() {
        hostScreen?.openUpdateActivity()
    }
}
