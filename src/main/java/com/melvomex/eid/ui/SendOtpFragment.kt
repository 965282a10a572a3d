/*
 * Collects a phone number, saves it to the stored User and asks the shared view model to send an
 * OTP to it, then moves to the verify screen on success. onViewCreated sets up the field by the
 * "action" argument, wires the button and a text watcher, and observes otpLiveData. saveAndSendOtp
 * starts the request, and updateUi reacts to each Resource state, resetting to UnState after
 * Success or Error so a recreated view does not replay the outcome.
 */
package com.melvomex.eid.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.User

class SendOtpFragment : BaseFragment() {
    /**
     * Scoped to the activity's ViewModelStore, so any fragment of the same activity asking for
     * FaceAuthViewModel this way gets this same instance, which is where phoneNumber and
     * otpLiveData come from.
     */
    private val viewModel by createViewModelLazy(
        FaceAuthViewModel::class,
        ViewModelStoreGetter(this),
        factoryProducer = ViewModelFactoryGetter(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_send_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val user = User()
        user.load()
        // Edit mode unlocks the field and hides the button until the watcher sees enough
        // characters; any other action, or no arguments at all, shows the passed phone number
        // read-only.
        if(arguments?.get("action") == "editPhoneNumber"){
            requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).visibility = View.GONE
        } else{
            requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber)
                .setText(arguments?.getString("phoneNumber"))
            requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).isEnabled = false
        }
         if( viewModel.phoneNumber!=null)
             // The hint appends the view model's phone number straight after the message text, and
             // stays as laid out when that number is null.
             requireView().findViewById<TextView>(R.id.gss_eid_phoneHint).setText(requireContext().getString(R.string.gss_eid_bind_national_card_to_phone_number_message)+viewModel.phoneNumber)
        // Binds the button to this fragment's lifecycle; the showProgress and hideProgress calls
        // in updateUi rely on this binding.
        bindProgressButton(requireView().findViewById<TextView>(R.id.btnConfirm))
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener{
            saveAndSendOtp(user)
        }
        requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { /*-- ignore --*/
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                /*-- ignore --*/
            }

            override fun afterTextChanged(s: Editable?) {
                // Typing the 11th character reveals the button, and deleting back to 10 hides it
                // again.
                if (s!!.length >= 11) {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).visibility = View.VISIBLE
                } else requireView().findViewById<AppCompatButton>(R.id.btnConfirm).visibility = View.GONE
            }
        })

        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
        // Observed with the view's lifecycle, so updates stop when the view is destroyed; a value
        // already held, such as Loading, is delivered as soon as the observer becomes active.
        viewModel.otpLiveData.observe(viewLifecycleOwner, Observer { updateUi(it) })
    }

    private fun saveAndSendOtp(user: User) {
        // The number is saved to User before the request is sent, so it stays stored even if
        // sending fails.
        user.phoneNumber = requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).text.toString()
        user.save()
        viewModel.sendOtp(
            SendOtpRequest(
                requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).text.toString()
            )
        )
    }


    internal fun updateUi(resource: Resource<*>) {
        when (resource) {
            is Resource.Success -> {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                // Reset before navigating so that coming back to this screen does not trigger the
                // navigation again from the stored Success.
                viewModel.otpLiveData.postValue(Resource.UnState)
                findNavController().navigate(R.id.gss_eid_verifyOtpfragment)

                requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress()
            }

            is Resource.Loading -> {
                // Disabled while loading so repeated taps cannot send a second request.
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
                val btnConfirm = requireView().findViewById<TextView>(R.id.btnConfirm)
                btnConfirm.showProgress {
                    buttonText = "ارسال ..."
                    progressColor = ContextCompat.getColor(requireContext(), R.color.gss_eid_colorPrimary)
                }
            }

            is Resource.Error -> {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                val btnConfirm = requireView().findViewById<TextView>(R.id.btnConfirm)
                btnConfirm.hideProgress("ارسال مجدد")
                // Reset so the toast is not shown again when the view is recreated and observes
                // once more.
                viewModel.otpLiveData.postValue(Resource.UnState)
                Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
            }

            is Resource.UnState -> {
                //empty
            }
        }


    }
}
