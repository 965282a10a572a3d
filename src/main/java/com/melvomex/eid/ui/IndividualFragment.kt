/*
 * Collects a birth date and a card serial number, checks them and sends them through the
 * activity-scoped FaceAuthViewModel. The fields start from viewModel.imageNationalCardResponse. A
 * date picked in DatePickerFragment returns through onActivityResult into birthDateMillis, and the
 * confirm handler uses the card's date only while that is still 0. The request's LiveData observer
 * sets the button's progress state and, on success, either finishes the activity or moves on to
 * identity-card capture.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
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
import com.melvomex.eid.common.JalaliCalendar
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.toEnglishNumber
import com.melvomex.eid.model.IndividualAndImageRequest
import com.melvomex.eid.model.User
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IndividualFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so imageNationalCardResponse and enrollLevel are shared with the
     * other fragments of that activity.
     */
    private val viewModel by activityViewModels<FaceAuthViewModel>()
    /**
     * Epoch millis of the chosen birth date; 0 means no date is known yet.
     */
    private var birthDateMillis : Long = 0

    // Receives the date chosen in DatePickerFragment (request code 100)
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The month is shown as received but passed to JalaliCalendar minus one: year 1370,
            // month 5, day 12 gives JalaliCalendar(1370, 4, 12) and the text "1370/5/12".
            val selectedYear = data?.extras?.getInt("year")
            val selectedDay = data?.extras?.getInt("day")
            val selectedMonth = data?.extras?.getInt("month")
            birthDateMillis = JalaliCalendar(
                selectedYear!!,
                selectedMonth!! - 1,
                selectedDay!!
            ).timeInMillis
            requireView().findViewById<EditText>(R.id.edt_birthDate)
                .setText("$selectedYear/$selectedMonth/$selectedDay")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_individual, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the field hides the keyboard, shows DatePickerFragment targeting this fragment
        // with code 100, and clears the field until a date returns.
        requireView().findViewById<EditText>(R.id.edt_birthDate).setOnClickListener {
            val editText: View = requireView().findViewById<EditText>(R.id.edt_birthDate)
            val imm: InputMethodManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0);
            val picker = DatePickerFragment()
            picker.setTargetFragment(this, 100)
            picker.show(fragmentManager!!, "dialog")
            requireView().findViewById<EditText>(R.id.edt_birthDate).setText(null)
        }
        // This only sets the text; birthDateMillis stays 0 until the confirm handler parses the
        // card's date.
        requireView().findViewById<EditText>(R.id.edt_birthDate)
            .setText(viewModel.imageNationalCardResponse?.birthDate)

        requireView().findViewById<EditText>(R.id.edt_serialNumber)
            .setText(viewModel.imageNationalCardResponse?.serialNumber)
        // Binds the button to the progress-button library so that showProgress and hideProgress
        // below can change it.
        bindProgressButton(requireView().findViewById<TextView>(R.id.btnConfirm))
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            try {

                // The card's birth date is used only when no date was picked, since 0 means none.
                // It must read as year-month-day split by "-". Otherwise an exception is thrown,
                // caught below, nothing is sent and the date field is marked for a date to be picked.
                if (viewModel.imageNationalCardResponse != null && birthDateMillis == 0L) {
                    // For "1370-05-12" the parts give 1370, 5 - 1 = 4 and 12; fewer than three
                    // parts, or a part that is not a number, throws.
                    val birthDates = viewModel.imageNationalCardResponse!!.birthDate!!.split("-")
                    birthDateMillis =
                        JalaliCalendar(
                            birthDates[0].toInt(),
                            birthDates[1].toInt() - 1,
                            birthDates[2].toInt()
                        ).timeInMillis
                }
                // Both fields are checked before anything is sent, so each one shows or clears its
                // own error.
                var send = true
                if (birthDateMillis == 0L) {
                    requireView().findViewById<EditText>(R.id.edt_birthDate).error =
                        "\u0636\u0631\u0631\u0648\u0631\u06cc"
                    send = false
                } else {

                    requireView().findViewById<EditText>(R.id.edt_birthDate).error = null

                }
                // Nine characters blocks sending; ten or more passes.
                if (requireView().findViewById<EditText>(R.id.edt_serialNumber).length() < 10) {

                    requireView().findViewById<EditText>(R.id.edt_serialNumber).error =
                        "\u0636\u0631\u0631\u0648\u06cc"
                    send = false
                } else {

                    requireView().findViewById<EditText>(R.id.edt_serialNumber).error = null
                }
                if (send) {


                    // Formats the instant with SimpleDateFormat's default calendar and time zone;
                    // Locale.US keeps the digits ASCII.
                    val birthDateString =
                        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                            Date(birthDateMillis)
                        )
                    // The three middle fields stay null; only the date and the serial number,
                    // passed through toEnglishNumber, are filled.
                    val individualAndImageRequest = IndividualAndImageRequest(
                        birthDateString, null, null, null,
                        requireView().findViewById<EditText>(R.id.edt_serialNumber).text.toString().toEnglishNumber()
                    )
                    viewModel.getIndividualAndImage(individualAndImageRequest)


                }
            } catch (e: java.lang.Exception) {
                // Any exception in the block above ends here: nothing is sent and the date field
                // gets the error text.
                e.printStackTrace()
                requireView().findViewById<EditText>(R.id.edt_birthDate).error =
                    "\u0636\u0631\u0631\u0648\u0631\u06cc"
            }
        }
        // Tied to viewLifecycleOwner, so a re-created view's observer first receives whatever
        // value the LiveData currently holds.
        viewModel.getIndividualAndImageLiveData().observe(viewLifecycleOwner) {

            when (it) {
                is Resource.Success<*> -> {
                    val user = User()
                    user.load()
                    user.levelEnroll=2
                    user.save()


                    // Only an enrollLevel of exactly 2 finishes the activity with RESULT_OK; any
                    // other value continues to identity-card capture.
                    if ((viewModel.enrollLevel!=null)&&(viewModel.enrollLevel==2)){
                        activity?.setResult(Activity.RESULT_OK,null)
                        activity?.finish()

                    }else {
                        requireView()
                            .findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                        findNavController().navigate(R.id.gss_eid_captureidentitycardfragment)
                        // Resetting to UnState stops this Success from reaching a new observer and
                        // navigating again when the view is re-created.
                        viewModel.getIndividualAndImageLiveData().postValue(Resource.UnState)
                        requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress()
                    }

                }
                is Resource.Loading -> {


                    // Disabling the button while loading stops a second request from being sent.
                    requireView()
                        .findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
                    requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                        buttonText = "ارسال ..."
                        progressColor = Color.WHITE
                    }
                }
                is Resource.Error -> {

                    // The button is enabled again with an error label. UnState is posted so that a
                    // later observer does not show the error again. The message is then shown in a
                    // toast.
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true

                    requireView().findViewById<TextView>(R.id.btnConfirm)
                        .hideProgress("خطا")
                    viewModel.getIndividualAndImageLiveData().postValue(Resource.UnState)
                    Toast.makeText(
                        context,
                        it.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                else -> {}
            }
        }
        requireView().findViewById<ImageView>(R.id.gss_eid_help).setOnClickListener {
            findNavController().navigate(R.id.gss_eid_individualhelpdialogfragment)
        }

    }
}
