/*
 * Collects address, name and contact details plus state and city choices for a sign request, then
 * sends it through the activity-scoped view model. onViewCreated requests the state list,
 * registers LiveData observers and listeners, and prefills fields from the view model's userInfo
 * when present; otherwise the individual result prefills them. Choosing a state fetches its
 * cities, and choosing a city writes city and state codes into the shared signCsrRequest, which
 * validateAndSubmit completes from the text fields before calling getRegistration. The pending
 * fields hold prefilled codes until the state list arrives. The confirm button stays disabled
 * until the checkbox is checked, and a successful submission finishes the activity with RESULT_OK.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.AddressResponse
import com.melvomex.eid.model.City
import com.melvomex.eid.model.IndividualAndImageResponse
import com.melvomex.eid.model.SignCsrRequest
import com.melvomex.eid.model.State
import com.melvomex.eid.ui.view.InstantAutoComplete

/**
 * Each accessor looks the view up again on every read through requireView, so it throws
 * IllegalStateException before the view exists or after it is destroyed; the companion extensions
 * read the form through these with the fragment as receiver.
 */
private val Fragment.btnConfirm get() = requireView().findViewById<Button>(R.id.btnConfirm)
private val Fragment.input_state get() = requireView().findViewById<InstantAutoComplete>(R.id.input_state)
private val Fragment.input_city get() = requireView().findViewById<InstantAutoComplete>(R.id.input_city)
private val Fragment.edt_address get() = requireView().findViewById<EditText>(R.id.edt_address)
private val Fragment.edt_postalCode get() = requireView().findViewById<EditText>(R.id.edt_postalCode)
private val Fragment.edt_name get() = requireView().findViewById<EditText>(R.id.edt_name)
private val Fragment.edt_lastName get() = requireView().findViewById<EditText>(R.id.edt_lastName)
private val Fragment.edt_job get() = requireView().findViewById<EditText>(R.id.edt_job)
private val Fragment.edt_HomeNumber get() = requireView().findViewById<EditText>(R.id.edt_HomeNumber)
private val Fragment.edt_email get() = requireView().findViewById<EditText>(R.id.edt_email)
private val Fragment.gss_eid_checkbox get() = requireView().findViewById<CheckBox>(R.id.gss_eid_checkbox)

class SignCsrFragment : BaseFragment() {

    // Scoped to the activity, so userInfo, statesList and the result LiveData outlive this
    // fragment's view, and a newly attached observer receives the latest stored value at once.
    private val viewModel by activityViewModels<FaceAuthViewModel>()

    // Holds the last individual data accepted by applyIndividualData; it stays null when userInfo
    // took priority.
    private var individualResponse: IndividualAndImageResponse? = null

    // One request object for the fragment's life: codes set by prefill or dropdown picks stay in
    // it across failed submissions until something overwrites them.
    private val signCsrRequest = SignCsrRequest()

    // Codes from prefill that wait for the state list; applyStates reads pendingStateCode once and
    // resets it to null so a later delivery of the list does not select the state again.
    private var pendingStateCode: Int? = null
    private var pendingCityCode: Int? = null
    private var pendingStateName: String? = null
    private var pendingCityName: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.gss_eid_fragment_sign_csr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Results of this request arrive through getStatesResultLiveData, observed below.
        viewModel.fetchStates()

            // Built from the cached list; while statesList is still null the dropdown starts empty
            // and applyStates replaces its adapter once the list arrives.
            val provinceName = ArrayList<String>()
            viewModel.statesList?.forEach { province ->
                provinceName.add(province.name)
            }

            setupDropdown(
                view.findViewById<AutoCompleteTextView>(R.id.input_state),
                provinceName, pendingStateName
            ) { i ->
                pendingStateName = null
                // viewModel.statesList is non-null whenever this runs, because the dropdown only has
                // entries when the cached list existed.
                viewModel.fetchCities(viewModel.statesList!![i].code)
                input_state.error = null
            }

        if (viewModel.statesList == null) {
            viewModel.fetchStates()
        }

        // Observers use viewLifecycleOwner, so they stop with the view and are registered afresh
        // each time the view is recreated.
        viewModel.getStatesResultLiveData().observe(viewLifecycleOwner) {
            applyStates(this, it)
        }
        viewModel.getCitiesResultLiveData().observe(viewLifecycleOwner) {
            applyCities(this, it)
        }

        // The progress-button library needs this binding before showProgress and hideProgress are
        // used on the button.
        bindProgressButton(btnConfirm)
        btnConfirm.setOnClickListener { v -> validateAndSubmit(this, v) }

        // disable confirm until checkbox is checked
        gss_eid_checkbox.isChecked = false
        // The checkbox is reset before its listener is attached, so this explicit disable keeps
        // the button in step with the unchecked box.
        btnConfirm.isEnabled = false
        gss_eid_checkbox.setOnCheckedChangeListener { button, isChecked ->
            setConfirmEnabled(this@SignCsrFragment, button, isChecked)
        }

        // Loading disables the button, Error re-enables it and shows the message, Success finishes
        // the activity.
        viewModel.getRegisterLiveData().observe(viewLifecycleOwner) {
            applySignResult(this, it)
        }
        // applyIndividualData returns early when userInfo exists, so userInfo prefill wins over
        // this source.
        viewModel.individualResultLiveData.observe(viewLifecycleOwner) {
            applyIndividualData(this, it)
        }
        viewModel.getAddressLiveData().observe(viewLifecycleOwner){
            applyAddressResult(this,it)
        }
        // setText during prefill also fires this watcher, so a prefilled code of ten or more
        // characters can start a lookup too.
        edt_postalCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length >= 10) {
                    // The comparison with true treats a null flag as disabled; each edit while the
                    // text has ten or more characters, such as typing an eleventh, requests the
                    // address again.
                    if (viewModel.addressLookupEnabled == true) {
                        viewModel.getAddress(edt_postalCode.text.toString())
                    }
                }
            }
        })

        // Prefill path: pendingStateCode lets applyStates select the state and fetch its cities
        // once the list arrives.
        if (viewModel.userInfo != null) {
            pendingCityCode = viewModel.userInfo?.cityCode
            pendingStateCode = viewModel.userInfo?.stateCode

            view.findViewById<InstantAutoComplete>(R.id.input_city).setText(viewModel.userInfo?.cityName)
            view.findViewById<InstantAutoComplete>(R.id.input_state).setText(
                viewModel.userInfo?.stateName
            )
            view.findViewById<EditText>(R.id.edt_address).setText(viewModel.userInfo?.address)
            view.findViewById<EditText>(R.id.edt_postalCode).setText(viewModel.userInfo?.postalCode)
            view.findViewById<EditText>(R.id.edt_name).setText(viewModel.userInfo?.englishFirstName)
            view.findViewById<EditText>(R.id.edt_lastName).setText(viewModel.userInfo?.englishLastName)
            view.findViewById<EditText>(R.id.edt_job).setText(viewModel.userInfo?.job)
            view.findViewById<EditText>(R.id.edt_HomeNumber).setText(viewModel.userInfo?.telNumber)
            view.findViewById<EditText>(R.id.edt_email).setText(viewModel.userInfo?.email)

            // Setting the codes here lets the city check in validateAndSubmit pass without the
            // user picking the city again, since it requires a non-null cityCode.
            signCsrRequest.cityCode = (viewModel.userInfo?.cityCode)
            signCsrRequest.stateCode = (viewModel.userInfo?.stateCode)
        }
    }

    // Binds names to an AutoCompleteTextView and reports picks by position; when selectedName is
    // given, that entry is shown and the callback runs as if the user had picked it.
    private fun setupDropdown(
        view: AutoCompleteTextView,
        items: java.util.ArrayList<String>,
        selectedName: String?,
        itemSelectedListener: (Int) -> Unit?
    ) {
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.gss_eid_list_drop_down,
            android.R.id.text1, items
        )
        // With no key listener the field cannot be typed into, so its text only comes from list
        // picks or setText.
        view.keyListener = null
        view.setAdapter(adapter)
        view.setOnItemClickListener { _, _, i, _ ->
            itemSelectedListener(i)
        }
        if (selectedName != null) {
            var index = items.indexOf(selectedName)
            // Passing false to setText keeps the dropdown from filtering on the new text.
            view.setText(view.adapter.getItem(index).toString(), false)
            itemSelectedListener(index)
        }
    }

    companion object {
        /**
         * Acts only on Success and only when userInfo is null; copies city, state, address, postal
         * code and English names into the form and the codes into both the pending fields and the
         * request, leaving job, phone and email untouched.
         */
        private fun Fragment.applyIndividualData(fragment: SignCsrFragment, it: Resource<Any>) {
            if (it is Resource.Success) {
                if (fragment.viewModel.userInfo != null){
                    return
                }else{
                    // The nullable cast means a Success carrying null data leaves the form
                    // unchanged.
                    fragment.individualResponse = it.data as IndividualAndImageResponse?

                    fragment.individualResponse?.let { individual ->

                        fragment.pendingCityCode = individual.cityCode
                        fragment.pendingStateCode = individual.stateCode

                        input_city.setText(individual.cityName)
                        input_state.setText(individual.stateName)

                        edt_address.setText(individual.address)
                        edt_postalCode.setText(individual.postalCode)

                        edt_name.setText(individual.englishFirstName)
                        edt_lastName.setText(individual.englishLastName)

                        fragment.signCsrRequest.cityCode = individual.cityCode
                        fragment.signCsrRequest.stateCode = individual.stateCode
                    }
                }
            }
        }

        /**
         * Loading puts a spinner on the confirm button; Success overwrites the address field with
         * fullAddress; Error shows the message in a toast. Both outcomes restore a text label on
         * the button.
         */
        private fun Fragment.applyAddressResult(fragment: SignCsrFragment, it: Resource<Any>) {
            when (it) {
                is Resource.Error -> {
                    btnConfirm.hideProgress("\u0627\u0631\u0633\u0627\u0644")
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                }
                is Resource.Success -> {
                    btnConfirm.hideProgress("\u0627\u0631\u0633\u0627\u0644")
                    val body = it.data as AddressResponse
                    fragment.edt_address.setText(body.fullAddress)
                }
                is Resource.Loading -> {
                    btnConfirm.showProgress()
                }
                else -> {}
            }
        }

        /**
         * Error shows a retry dialog that refetches cities for the failed state code; Success
         * rebinds the city dropdown so that each pick updates the request.
         */
        private fun Fragment.applyCities(fragment: SignCsrFragment, it: Resource<Any>) {
            when (it) {
                is Resource.Error -> {
                    // the error message carries the state code whose cities failed to load
                    val provinceCode = it.message?.toInt()!!
                    // Unlike the state dialog, this one stays cancelable, so dismissing it leaves
                    // the city list as it was.
                    var alertDialog: AlertDialog = AlertDialog.Builder(requireActivity()).create()
                    alertDialog.setMessage("\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a \u0634\u0647\u0631 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f")
                    alertDialog.setButton(
                        AlertDialog.BUTTON_POSITIVE,
                        "\u0633\u0639\u06cc \u0645\u062c\u062f\u062f"
                    )
                    { dialog: DialogInterface, _: Int ->
                        fragment.viewModel.fetchCities(
                            provinceCode
                        )
                        alertDialog.dismiss()
                    }
                    alertDialog.show()
                }
                is Resource.Success -> {
                    btnConfirm.hideProgress("\u0627\u0631\u0633\u0627\u0644")

                    // City names and the cities list share indexes, so a dropdown position maps
                    // straight to cities[c].
                    val cities = it.data as List<City>
                    val cName = ArrayList<String>()
                    cities.forEach { c ->
                        cName.add(c.name)
                    }

                    // Passing pendingCityName lets a stored name be reselected automatically;
                    // after any pick it is cleared.
                    fragment.setupDropdown(
                        input_city,
                        cName, fragment.pendingCityName
                    ) { c ->
                        fragment.signCsrRequest.cityCode = (cities[c].code)

                        input_city.error = null

                        // The state code comes from the chosen city record, so the request's state
                        // always follows the selected city.
                        fragment.signCsrRequest.stateCode = (cities[c].stateCode)
                        fragment.pendingCityName = null
                    }
                }
                is Resource.Loading -> {
                    btnConfirm.hideProgress("\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a \u0634\u0647\u0631 ...")
                }
                else -> {}
            }
        }

        /**
         * Error shows a retry dialog that cannot be cancelled, so the user must refetch states;
         * Success rebinds the state dropdown and applies any pending state code.
         */
        private fun Fragment.applyStates(fragment: SignCsrFragment, it: Resource<Any>) {
            when (it) {
                is Resource.Error -> {
                    var alertDialog: AlertDialog = AlertDialog.Builder(requireActivity()).create()
                    alertDialog.setMessage("\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a \u0627\u0633\u062a\u0627\u0646 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f")
                    alertDialog.setCancelable(false)
                    alertDialog.setButton(
                        AlertDialog.BUTTON_POSITIVE,
                        "\u0633\u0639\u06cc \u0645\u062c\u062f\u062f"
                    )
                    { dialog: DialogInterface, _: Int ->
                        fragment.viewModel.fetchStates()
                        alertDialog.dismiss()
                    }
                    alertDialog.show()
                }
                is Resource.Success -> {
                    btnConfirm.hideProgress("\u0627\u0631\u0633\u0627\u0644")

                    val states = it.data as List<State>
                    val stateNames = ArrayList<String>()
                    states.forEach { state ->
                        stateNames.add(state.name)
                    }

                    fragment.setupDropdown(
                        input_state,
                        stateNames, fragment.pendingStateName
                    ) { i ->
                        fragment.pendingStateName = null
                        fragment.viewModel.fetchCities(states[i].code)

                        input_state.error = null
                        // The old city belongs to the previous state; clearing its text makes the
                        // city check in validateAndSubmit fail until a new city is picked.
                        input_city.setText("")
                    }
                    // Example: pendingStateCode 8 with a state of code 8 shows that name, fetches
                    // its cities and sets request stateCode to 8; with no match the field is
                    // cleared, cities are requested with code 0 and stateCode becomes null.
                    if (fragment.pendingStateCode != null) {
                        val stateCode = fragment.pendingStateCode
                        val state = states.firstOrNull { s -> s.code == stateCode }
                        input_state.setText(state?.name)
                        fragment.viewModel.fetchCities(state?.code ?: 0)

                        fragment.signCsrRequest.stateCode = (state?.code)
                        fragment.pendingStateCode = null
                    }
                }
                is Resource.Loading -> {
                    btnConfirm.hideProgress("\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a \u0627\u0633\u062a\u0627\u0646 ...")
                }
                else -> {}
            }
        }

        /**
         * Checks every field without stopping at the first failure, so all errors show at once,
         * then shows one toast and returns; only when all pass does it fill signCsrRequest and
         * send it.
         */
        private fun Fragment.validateAndSubmit(fragment: SignCsrFragment, view: View) {
            var validated = true

            input_state.run {
                val value = text.toString()

                if (value.isEmpty()) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else error = null
            }
            input_city.run {
                val value = text.toString()
                // Text alone is not enough: a city must have been picked or prefilled so that
                // cityCode is set.
                if (value.isEmpty() || fragment.signCsrRequest.cityCode == null) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else error = null
            }
            edt_email.run {
                if (text.toString().isEmpty()) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else if (!Patterns.EMAIL_ADDRESS.matcher(text.toString()).matches()) {
                    error = getString(R.string.gss_eid_email_wrong)
                    validated = false
                } else {
                    error = null
                }
            }
            edt_name.run {
                // Only spaces are removed, so a name of just spaces, such as three spaces, counts
                // as empty.
                if (text.toString().replace(" ", "").isEmpty()) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else error = null
            }

            edt_lastName.run {
                if (text.toString().replace(" ", "").isEmpty()) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else error = null
            }

            edt_HomeNumber.run {
                // Fewer than 11 characters fails, so a 10-digit number like 0211234567 is
                // rejected, and an empty field also fails.
                if (text.toString().length < 11) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else error = null
            }

            edt_postalCode.run {
                if (text.toString().isEmpty()) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else error = null
            }

            edt_address.run {
                if (text.toString().isEmpty()) {
                    error = getString(R.string.gss_eid_mandatory)
                    validated = false
                } else error = null
            }

            if (!validated) {
                Toast.makeText(fragment.requireContext(), getString(R.string.gss_eid_fill_all_message), Toast.LENGTH_SHORT).show()
                return
            }

            // Names and address are sent as typed, without trimming.
            fragment.signCsrRequest.englishFirstName = edt_name.text.toString()
            fragment.signCsrRequest.englishLastName = edt_lastName.text.toString()
            fragment.signCsrRequest.address = edt_address.text.toString()
            // Job is optional. An empty job sends no jobTitle, also when the same signCsrRequest
            // object is reused after a failed submission.
            if (edt_HomeNumber.text.toString().isNotEmpty()) fragment.signCsrRequest.homeNumber =
                edt_HomeNumber.text.toString()
            fragment.signCsrRequest.jobTitle =
                if (edt_job.text.toString().isNotEmpty()) edt_job.text.toString() else null
            if (edt_email.text.toString().isNotEmpty()) fragment.signCsrRequest.email =
                edt_email.text.toString()

            fragment.signCsrRequest.postalCode = edt_postalCode.text.toString()

            // The outcome comes back through getRegisterLiveData and is handled by
            // applySignResult.
            fragment.viewModel.getRegistration(fragment.signCsrRequest)
        }

        /**
         * Keeps the confirm button enabled exactly when the checkbox is checked.
         */
        private fun setConfirmEnabled(
            fragment: SignCsrFragment,
            button: CompoundButton,
            checked: Boolean
        ) {
            fragment.btnConfirm.isEnabled = checked
        }

        /**
         * Drives the confirm button through the submission: Loading shows a sending label and
         * disables it so a second tap cannot resend; Error restores a label and re-enables it for
         * another try with the same request object; Success returns RESULT_OK to the caller and
         * finishes the activity.
         */
        private fun Fragment.applySignResult(fragment: SignCsrFragment, it: Resource<Any>) {
            when (it) {
                is Resource.Error -> {
                    btnConfirm.hideProgress("\u0633\u0639\u06cc \u0645\u062c\u062f\u062f")
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    btnConfirm.isEnabled = true
                }
                is Resource.Success -> {
                    //navigation back
                    activity?.setResult(Activity.RESULT_OK, null)
                    activity?.finish()
                    btnConfirm.isEnabled = true
                }
                is Resource.Loading -> {
                    btnConfirm.hideProgress("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...")
                    btnConfirm.isEnabled = false
                }
                else -> {}
            }
        }
    }
}
