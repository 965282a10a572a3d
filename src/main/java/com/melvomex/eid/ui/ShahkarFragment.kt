/*
 * Sends the national ID from the form, together with the stored phone number, for validation, and
 * on success records the ID and enrollment level in the stored User. The field is prefilled from
 * the shared view model's national card response. submitValidation keeps the submitted ID in
 * nationalId, which survives recreation through the saved-state bundle, and updateUi reads it back
 * when Success arrives. Depending on the view model's enrollLevel, success either continues to the
 * individual screen or finishes the activity with RESULT_OK.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.User
import com.melvomex.eid.model.ValidationRequest
import java.util.UUID

class ShahkarFragment : BaseFragment() {
    /**
     * Taken from the activity's store, so it is the same FaceAuthViewModel instance that other
     * fragments of that activity get for the same class.
     */
    private val viewModel by createViewModelLazy(
        FaceAuthViewModel::class,
        ShahkarViewModelStoreGetter(this), factoryProducer = ShahkarViewModelFactoryGetter(this)
    )
    /**
     * Kept so that the value submitted is the one saved on Success, even if the field changes
     * meanwhile or the screen is recreated before the answer comes.
     */
    private var nationalId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle, as on first creation, leaves the ID empty.
        nationalId = savedInstanceState?.getString("nationalId") ?: ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("nationalId", nationalId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_shahkar_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnConfirm = requireView().findViewById<TextView>(R.id.btnConfirm)
        bindProgressButton(btnConfirm)
        val user = User()
        user.load()
        // When imageNationalCardResponse is null, the field is left empty.
        requireView().findViewById<EditText>(R.id.gss_eid_edt_national).setText(viewModel.imageNationalCardResponse?.nationalCode)
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            submitValidation(user)
        }
        viewModel.shahkarLiveData.observe(viewLifecycleOwner, Observer { updateUi(it) })
    }

    private fun submitValidation(user: User) {
        nationalId = requireView().findViewById<EditText>(R.id.gss_eid_edt_national).text.toString()
        // Each submission gets a fresh random UUID; the phone number comes from the User loaded in
        // onViewCreated, and the non-null assertion throws if none was stored.
        viewModel.userShahkar(
            ValidationRequest(nationalId, "A", user.phoneNumber!!, UUID.randomUUID().toString())
        )
    }

    internal fun updateUi(resource: Resource<*>) {
        when (resource) {
            is Resource.Success -> {
                //set user national id
                val user = User()
                // A fresh User is loaded here rather than reusing the one from onViewCreated, so
                // the save starts from the currently stored values.
                user.load()
                user.levelEnroll = 1
                user.nationalId = nationalId
                user.save()
                // enrollLevel 1 ends the host activity with RESULT_OK instead of continuing to the
                // individual screen; in that branch state is not reset to UnState.
                if (viewModel.enrollLevel != 1) {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                    findNavController().navigate(R.id.gss_eid_individualfragment)
                    // Reset after navigating so a later observation does not navigate again from
                    // the stored Success.
                    viewModel.shahkarLiveData.postValue(Resource.UnState)
                    val btnConfirm = requireView().findViewById<TextView>(R.id.btnConfirm)
                    btnConfirm.hideProgress()
                } else {
                    activity?.setResult(Activity.RESULT_OK, null);
                    activity?.finish();
                }
            }

            is Resource.Loading -> {
                // Disabled during the request so a second tap cannot send another one.
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
                val btnConfirm = requireView().findViewById<TextView>(R.id.btnConfirm)
                btnConfirm.showProgress {
                    buttonText = "ارسال ..."
                    progressColor = Color.WHITE
                }
            }

            is Resource.Error -> {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                val btnConfirm = requireView().findViewById<TextView>(R.id.btnConfirm)
                btnConfirm.hideProgress("خطا")
                // Reset so the error toast does not repeat when the view observes again.
                viewModel.shahkarLiveData.postValue(Resource.UnState)
                Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
            }

            is Resource.UnState -> {
                //empty
            }
        }

    }
}
