/*
 * Shows the one-time-code screen: the user types a code sent to their phone, it is validated
 * through the activity-scoped view model, and a new code can be requested once a 90-second lock
 * ends. Two LiveData streams drive the screen: otpResultLiveData carries validation states and
 * otpLiveData carries send states, and after a terminal state each observer posts UnState, so a
 * later observer gets that instead of the same result again. The view model's lastSendTime is the
 * shared clock for the lock. It is set on view creation and after each successful send, and
 * updateCountdown reads it on every resume. After a successful validation, the response's extra
 * flags and enrollLevel decide whether the activity finishes with RESULT_OK or navigation moves
 * on.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.User
import com.melvomex.eid.model.ValidationRequest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class VerifyOtpFragment : BaseFragment() {

    /**
     * Shared with the hosting activity, so lastSendTime, lastSendRequest, enrollLevel and
     * skipIdentityCheck are kept while this fragment's view is recreated.
     */
    private val viewModel by activityViewModels<FaceAuthViewModel>()

    /**
     * Read only by autoSubmitOtp; onViewCreated declares its own local user that hides this field
     * there.
     */
    private val user: User = User()

    /**
     * Only one timer is kept at a time: updateCountdown replaces it, and onPause and onDestroyView
     * cancel it.
     */
    private var countDownTimer:
            CountDownTimer? = null

    companion object {
        /**
         * Keeps minutes within the hour and seconds within the minute; for example 83_500 ms gives
         * 1 and 23 as "01:23", and 3_700_000 ms gives "01:40" because the hour is dropped.
         * Locale.US keeps ASCII digits whatever the device locale.
         */
        fun formatTime(millis: Long): String {
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            return String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    // Resending is allowed again 90 seconds after the last send.
    private fun updateCountdown() {
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - viewModel.lastSendTime
        // Example: a send 30_000 ms ago leaves 60_000 ms and starts a timer; one 95_000 ms ago
        // gives -5_000 and shows the resend button at once. At exactly zero a zero-length timer
        // starts, and its onFinish shows the button.
        val remainingTime = 90_000L - elapsedTime
        if (remainingTime >= 0) {

            requireView().findViewById<TextView>(R.id.btnResend).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_countdown_timer).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progress_circular_countDown).visibility =
                View.VISIBLE
            // A new timer is created on every call, and the previous one is cancelled first.
            countDownTimer?.cancel()
            countDownTimer =
                object : CountDownTimer(remainingTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Callbacks use the nullable view, not requireView, so a tick when no view
                        // exists is skipped instead of throwing.
                        view?.findViewById<TextView>(R.id.txt_countdown_timer)?.text=
                            formatTime(millisUntilFinished)
                        // Progress is whole seconds left, e.g. 45_300 ms gives 45.
                        view?.findViewById<ProgressBar>(R.id.progress_circular_countDown)?.progress = millisUntilFinished.toInt() / 1000
                    }

                    override fun onFinish() {
                        view?.findViewById<TextView>(R.id.txt_countdown_timer)?.visibility = View.GONE
                        view?.findViewById<ProgressBar>(R.id.progress_circular_countDown)?.visibility =
                            View.GONE
                        view?.findViewById<TextView>(R.id.btnResend)?.visibility = View.VISIBLE
                    }
                }.start()
        } else {
            requireView().findViewById<TextView>(R.id.btnResend).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_countdown_timer).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress_circular_countDown).visibility =
                View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Views are only looked up later, in onViewCreated and the callbacks, never kept in
        // fields.
        return inflater.inflate(R.layout.gss_eid_fragment_verify_otp_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks from reaching a view that is gone.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Time spent paused is still counted, because onResume works out the remainder again from
        // lastSendTime instead of resuming this timer.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        updateCountdown ()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnConfirm = requireView().findViewById<TextView>(R.id.btnConfirm)
        // Registers the button with the progress-button library so later showProgress and
        // hideProgress calls can swap its text and spinner.
        bindProgressButton(btnConfirm)
        // Loaded from stored data here and loaded again on every validation emission; confirmOtp
        // is given this instance.
        val user = User()
        user.load()
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
            .setOnClickListener { confirmOtp(user) }
        viewModel.otpResultLiveData.observe(viewLifecycleOwner) { state ->
            user.load()
            when (state) {
                is Resource.Success -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                    requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).isEnabled = true
                    val extraData =
                        state.data.extraData

                    // Elvis binds tighter than &&, so every flag counts as false when extraData or
                    // the flag is null. All five must be true and skipIdentityCheck false for the
                    // enrolment branch; any other case goes to national-card capture.
                    if (extraData?.hasSignaturePhoto ?: false
                        && extraData?.hasIdentityCardPhoto ?: false
                        && extraData?.civilRegistrationInquiry ?: false
                        && extraData?.hasNationalCardPhoto ?: false
                        && extraData?.shahkarInquiry ?: false &&  viewModel.skipIdentityCheck == false
                    ) {
                        // Saves enrol level 3 for this user before leaving the screen.
                        val user = User()
                        user.load()
                        user.levelEnroll=3
                        user.save()
                        // Levels 1, 2 and 3 all finish the activity with RESULT_OK; any other
                        // value, including 0, continues to the signature screen.
                        when (viewModel.enrollLevel) {
                            2 -> {
                                activity?.setResult(Activity.RESULT_OK, null)
                                activity?.finish()
                            }

                            1 -> {
                                activity?.setResult(Activity.RESULT_OK, null)
                                activity?.finish()
                            }

                            3 -> {
                                activity?.setResult(Activity.RESULT_OK, null)
                                activity?.finish()
                            }

                            else -> {
                                findNavController().navigate(R.id.gss_eid_signaturefragment)
                                // Clears the result before leaving, so coming back to this screen
                                // does not act on the same success again.
                                viewModel.otpResultLiveData.postValue(Resource.UnState)
                                requireView().findViewById<TextView>(R.id.btnConfirm)
                                    .hideProgress("تایید و ادامه")
                            }
                        }

                    } else {
                        findNavController().navigate(R.id.gss_eid_capturenationalcardfragment)
                        viewModel.otpResultLiveData.postValue(Resource.UnState)
                        requireView().findViewById<TextView>(R.id.btnConfirm)
                            .hideProgress("تایید و ادامه")
                    }

                }

                is Resource.Loading -> {
                    // Code entry and confirm stay locked while a validation is running.
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
                    requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).isEnabled = false
                    requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                        buttonText = "ارسال ..."
                        progressColor = Color.WHITE
                    }
                }

                is Resource.Error -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                    requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).isEnabled = true
                    requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("خطا")
                    // Error re-enables input so the user can correct the code and submit again.
                    viewModel.otpResultLiveData.postValue(Resource.UnState)
                    Toast.makeText(requireContext(), state.message, Toast.LENGTH_LONG).show()
                }

                is Resource.UnState -> {
                }
            }
        }
        // Every view creation starts the lock again from now, even if the last real send was
        // longer ago.
        viewModel.lastSendTime = System.currentTimeMillis()

        // onResume runs after this and replaces the timer with one for the same lastSendTime.
        updateCountdown()
        viewModel.otpLiveData.observe(viewLifecycleOwner) { state ->

            when (state) {
                is Resource.Success -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                    requireView().findViewById<TextView>(R.id.btnResend).isEnabled = true
                    viewModel.otpLiveData.postValue(Resource.UnState)
                    requireView().findViewById<TextView>(R.id.btnConfirm)
                        .hideProgress("تایید و ادامه")
                    // A successful resend restarts the 90-second lock.
                    viewModel.lastSendTime = System.currentTimeMillis()
                    updateCountdown()
                }


                is Resource.Loading -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
                    requireView().findViewById<TextView>(R.id.btnResend).isEnabled = false
                    requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                        buttonText = "ارسال ..."
                        progressColor = Color.WHITE
                    }


                }


                is Resource.Error -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                    requireView().findViewById<TextView>(R.id.btnResend).isEnabled = true
                    requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("خطا")
                    viewModel.otpLiveData.postValue(Resource.UnState)
                    Toast.makeText(requireContext(), state.message, Toast.LENGTH_LONG).show()
                }

                is Resource.UnState -> {
                }
            }
        }

        requireView().findViewById<TextView>(R.id.btnResend).setOnClickListener {
            resendOtp()
        }


        requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }


            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {


                // Elvis binds tighter than >=, so a null Editable counts as length 0. Every edit
                // that leaves six or more characters submits, so editing at that length sends
                // another validation request.
                if (p0?.length ?: 0 >= 6) {
                    autoSubmitOtp()
                }

            }
        })
        // The header is the phone number between two string resources, read from the local user
        // loaded above.
        requireView()
            .findViewById<TextView>(R.id.gss_eid_textview).text =
            getString(R.string.gss_eid_send_otp_to_number) + user.phoneNumber + getString(
                R.string.gss_eid_send_otp_to_number_insert
            )
    }


    private fun confirmOtp(user: User) {
        // Manual confirm needs at least six characters; shorter input shows a toast and sends
        // nothing.
        if (requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).text.toString().length < 6) {
            Toast.makeText(requireContext(), "لطفا کد فعال سازی را وارد نمایید", Toast.LENGTH_SHORT)
                .show()
            return
        }
        // Each request gets a new random transaction id, so two submits of the same code are
        // separate transactions; the !! throws if the stored user has no phone number.
        viewModel.validation(
            ValidationRequest(
                type = "A",
                phoneNumber = user.phoneNumber!!,
                internalTransactionId = UUID.randomUUID().toString(),
                otp = requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).text.toString()
            )
        )
    }

    private fun autoSubmitOtp() {
        // Reloads the field user from storage so the phone number is current before the request is
        // built.
        user.load()

        viewModel.validation(
            ValidationRequest(
                type = "A",
                phoneNumber = user.phoneNumber!!,
                internalTransactionId = UUID.randomUUID().toString(),
                otp = requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).text.toString()
            )
        )
    }

    private fun resendOtp() {
        // Sends the view model's last request again; the !! throws if no earlier send stored one.
        viewModel.sendOtp(viewModel.lastSendRequest!!)
    }
}
