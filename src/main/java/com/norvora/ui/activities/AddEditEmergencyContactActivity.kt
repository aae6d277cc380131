/*
 * Screen for adding, editing or deleting one emergency contact. onCreate binds the views, reads
 * the intent extras (an optional JSON contact plus two counters), fills the form, installs
 * listeners and subscribes to EmergencyViewModel LiveData. Save validates through the view model
 * and sends an AddEditContactRequest, and Delete confirms first and then sends a
 * DeleteContactRequest. Observers show the server's message and close the screen on success.
 * Picking from the phone book checks READ_CONTACTS, launches the system picker, reads the name,
 * phone and email off the main thread and writes them into the form on the UI thread.
 */
package com.norvora.ui.activities

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat

import com.norvora.R
import com.norvora.base.networking.requests.AddEditContactRequest
import com.norvora.base.networking.requests.DeleteContactRequest
import com.norvora.base.networking.responses.AddEditContactResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.Utils
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.spannableText
import com.norvora.ui.viewModels.EmergencyViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.hbb20.CountryCodePicker

import java.lang.reflect.Type

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddEditEmergencyContactActivity : BaseActivity() {

    private val emergencyModel:EmergencyViewModel by viewModels()
    private var gson = Gson()
    /**
     * Null means add mode and non-null means edit mode; this decides the title, whether Delete is
     * shown and which contact_id is sent.
     */
    private var contact: AddEditContactResponse.AddEditContact? = null
    /**
     * Upper limit of contacts marked as emergency; the checkbox listener blocks checking only when
     * marEnabledCount equals this exactly.
     */
    private var maxAllowedCount = 0
    private var marEnabledCount = 0
    private lateinit var mBtnSave:Button
    private lateinit var mBtnDeleteContact:Button
    private lateinit var mImgBack:ImageView
    private lateinit var mTvCancel:TextView
    private lateinit var mEtFirstName:EditText
    private lateinit var mEtEmail:EditText
    private lateinit var mEtMobile:EditText
    private lateinit var mBtnAddContact:Button
    private lateinit var cbMarkEmergency: CheckBox
    private lateinit var ivStatus:ImageView
    private lateinit var ccp:CountryCodePicker
    private lateinit var tvMobile:TextView
    private lateinit var tvEmail:TextView
    private lateinit var tvFirstName:TextView
    private lateinit var tvTitle:TextView

    companion object {
        /**
         * Keys must match those read in readIntentParams. Pass a blank addContact for a new
         * contact, or the AddEditContact serialised as JSON to edit one.
         */
        fun launchAddEditEmergencyContactActivity(context: Context, addContact: String, markedEnabledCount: Int=0, maxCount: Int=5
        ) : Intent {
            val intent = Intent(context, AddEditEmergencyContactActivity::class.java)
            intent.putExtra("contactDetail", addContact)
            intent.putExtra("maxallowed", maxCount)
            intent.putExtra("maxenabledcount", markedEnabledCount)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: initUI must run before readIntentParams and setData, because those write
        // to the lateinit views.
        setContentView(R.layout.activity_add_edit_emergency_contact)
        initUI()
        readIntentParams()
        setData()
        setListener()
        addObserver()
    }

    private fun addObserver() {
        // A successful delete shows the server message, or the fallback string, as a toast and
        // closes the screen. A failed status or a null result shows an error dialog.
        emergencyModel.mDeleteContact.observe(this, {
            try {
                if(it!=null) {
                    // The hard cast throws if data is some other type; the catch below only prints
                    // that.
                    if(it.data!=null && (it.data as CommonMessageResponse).status) {
                        Utils.showToast(this, ((it.data) as CommonMessageResponse).data?.message ?: getString(R.string.msg_contact_added_successfully))
                        finish()
                    }else{
                        createTextAlertDialog(this,(it.data as? CommonMessageResponse)?.data?.message ?: getString(R.string.internal_server_error))

                    }
                }else{
                    createTextAlertDialog(this,getString(R.string.internal_server_error))
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        })
        emergencyModel.showProgressbar.observe(this,{
            showProgress(it)
        })
        // A successful add or edit shows a dialog whose button dismisses it and closes the screen,
        // so the user sees the result before leaving.
        emergencyModel.mAddEditContactResponse.observe(this,{
            try {
                if(it!=null) {
                    if(it.data!=null && (it.data as AddEditContactResponse).status) {
                        Utils.getCancellableAlertDialog(
                            this,
                            (it.data !! as AddEditContactResponse).data?.message ?: getString(R.string.msg_contact_added_successfully),
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog?.dismiss()
                                finish()
                            },
                            false
                        ).show()
                    }else{
                        createTextAlertDialog(this,(it.data as? AddEditContactResponse)?.data?.message ?: getString(R.string.internal_server_error))

                    }
                }else{
                    createTextAlertDialog(this,getString(R.string.internal_server_error))
                }
            }catch (e:Exception){
               e.printStackTrace()
            }
        })
    }


    /**
     * A missing or blank contactDetail leaves contact null, which means add mode. Missing counters
     * default to 0, so 0 == 0 then blocks every attempt to tick the emergency checkbox.
     */
    private fun readIntentParams() {
        val intent = intent
        intent?.run {
            val json = this.getStringExtra("contactDetail") ?: ""
            if(json.isNotBlank()) {
                // TypeToken gives Gson the concrete target type to deserialise the JSON into.
                val listType: Type = object : TypeToken<AddEditContactResponse.AddEditContact>() {}.type
                contact = gson.fromJson(json, listType)
                tvTitle.text = getString(R.string.label_edit_contacts)
            }
            maxAllowedCount = this.getIntExtra("maxallowed", 0)
            marEnabledCount = this.getIntExtra("maxenabledcount", 0)
            }
        // Import from phone book is offered in both modes; Delete only when editing an existing
        // contact.
        mBtnAddContact.visibility = View.VISIBLE
        mBtnDeleteContact.setVisible(contact!=null)
    }

    /**
     * Splits a stored number into the country picker and the national digits. parse with a null
     * region needs an international "+" form. For example, a +44 number sets country code 44 and
     * puts only the digits after it in the field. A number that parses but is invalid changes
     * nothing. A parse failure, such as a null value or missing "+", resets to the default country
     * and shows the raw text.
     */
    private fun setMobileNumber(mobile:String?){
            try {
                PhoneNumberUtil.getInstance().run {
                    var p = this.parse(mobile, null)
                    if (this.isValidNumber(p)) {
                        this.getRegionCodeForCountryCode(p.countryCode)
                        ccp.setCountryForPhoneCode(p.countryCode)
                        mEtMobile.setText(p.nationalNumber.toString())
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                setDefaultCountry()
                mEtMobile.setText(mobile)
            }

    }

    /**
     * spannableText is applied to the last character only; a label of length 6 gets the range 5 to
     * 6.
     */
    private fun setData(){
        var nameAsterisk = getString(R.string.label_name)
        var emailAsterisk = getString(R.string.label_email_star)
        var mobileAsterisk = getString(R.string.label_mobile)
        tvFirstName.text=nameAsterisk.spannableText(nameAsterisk.length-1,nameAsterisk.length)
        tvMobile.text=mobileAsterisk.spannableText(mobileAsterisk.length-1,mobileAsterisk.length)
        // Only in edit mode are the fields prefilled; add mode keeps the empty form.
        contact?.let {
            try {
                mEtFirstName.setText(it.name?:"")
                mEtEmail.setText(it.email?:"")
                // Set while the checkbox is not pressed, so the counter logic in setListener
                // ignores this change.
                cbMarkEmergency.isChecked = it.is_emergency_contact
                setMobileNumber(it.mobile?:"")
            }catch (e:Exception){
                e.printStackTrace()
                setDefaultCountry()
                mEtMobile.setText(it.mobile)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 100 is the request code used in askForContactPermission; only a refusal shows the
        // explanation dialog, and a grant does nothing further.
        if (requestCode == 100) {
            // An empty result means the request was cancelled
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                createTextAlertDialog(this,getString(R.string.msg_contact_permission))
            }
        }
    }

    private fun initUI() {
        ivStatus = findViewById(R.id.ivStatus)
        tvTitle = findViewById(R.id.tvTitle)
        tvMobile = findViewById(R.id.tv_mobile)
        tvEmail = findViewById(R.id.tv_email)
        tvFirstName = findViewById(R.id.tv_first_name)
        ccp = findViewById(R.id.ccp)
        cbMarkEmergency = findViewById(R.id.cbMarkEmergency)
        mBtnAddContact = findViewById(R.id.add_new_contact)
        mBtnSave = findViewById(R.id.save)
        mBtnDeleteContact = findViewById(R.id.delete_contact)
        mImgBack = findViewById(R.id.img_back)
        mTvCancel = findViewById(R.id.img_back2)
        mEtFirstName = findViewById(R.id.et_first_name)
        mEtEmail = findViewById(R.id.et_email)
        mEtMobile = findViewById(R.id.et_mobile)
        // Linking the field lets ccp combine the typed digits with the selected country, which
        // isValidFullNumber and fullNumberWithPlus rely on.
        ccp.registerCarrierNumberEditText(mEtMobile)
        mEtMobile.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Hides the status icon when the field is blank; otherwise it shows a green check or a
            // cancel mark after every edit, according to ccp's full-number check.
            override fun afterTextChanged(s: Editable?) {
               if(s.toString().isBlank()){
                   ivStatus.visibility=View.GONE
                   ivStatus.setImageResource(R.drawable.canceled)
               }else {
                   ivStatus.setImageResource(if (ccp.isValidFullNumber) R.drawable.check_green else R.drawable.canceled)
                   ivStatus.visibility = View.VISIBLE
               }
            }
        })

        // Runs after registering the field, so validation starts against the default country.
        setDefaultCountry()
    }

    private fun setDefaultCountry(){
        // "gb" becomes the default, and resetToDefaultCountry applies it to the picker.
        ccp.setDefaultCountryUsingNameCode("gb")
        ccp.resetToDefaultCountry()
    }

    /**
     * validateData returns a Pair of success flag and message. On failure the field to focus is
     * chosen by comparing that message with these string resources, so the texts must stay
     * identical to what the view model returns.
     */
    private fun saveData(){
        var result = emergencyModel.validateData(this,mEtFirstName.text.toString(), mEtEmail.text.toString(),
            mEtMobile.text.toString(),ccp)
        if(!result.first){
            when (result.second) {
                getString(R.string.msg_enter_name) -> { mEtFirstName.requestFocus() }
                getString(R.string.msg_enter_valid_email) -> { mEtEmail.requestFocus() }
                getString(R.string.msg_enter_phone) -> { mEtMobile.requestFocus() }
                getString(R.string.msg_enter_valid_mobile) -> { mEtMobile.requestFocus() }
            }
            // On failure the message is assumed non-null; the !! throws otherwise.
            Utils.getAlertDialog(this,result.second!!)?.show()
        }else if(result.first){
            addEditContact()
        }
    }

    /**
     * contact_id is 0 for a new contact and the stored id when editing. The phone is sent in full
     * international form with a leading "+". Name and email are trimmed, and exceptions are only
     * printed.
     */
    private fun addEditContact() {
        try {
            emergencyModel.addEditContact(
                AddEditContactRequest(
                    Utils.getUserId(),
                    if (isEditContact()) contact?.contact_id ?: 0 else 0,
                    mEtFirstName.text.trim().toString(),
                    mEtEmail.text.trim().toString(),
                    ccp.fullNumberWithPlus,
                    cbMarkEmergency.isChecked
                )
            )
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun isEditContact() = contact!=null


    private fun setListener() {
        mBtnAddContact.setOnClickListener {
            askForContactPermission(this::openRefOneContact)
        }

        mBtnSave.setOnClickListener {
            saveData()
        }

        mBtnDeleteContact.setOnClickListener {
            deleteContact()
        }

        mImgBack.setOnClickListener {
            finish()
        }

        mTvCancel.setOnClickListener {
            finish()
        }

        // isPressed limits counting to user taps. For example, with max 5 and 5 enabled, ticking
        // is undone with a toast; with 4 enabled it becomes 5. Unticking takes one off.
        cbMarkEmergency.setOnCheckedChangeListener { button, isChecked ->
            if(button.isPressed) {
                if (isChecked) {
                    if (marEnabledCount == maxAllowedCount) {
                        // Clearing isPressed before unchecking makes the nested callback skip the
                        // decrement, so the reverted tick leaves the count unchanged.
                        button.isPressed = false
                        cbMarkEmergency.isChecked = false
                        Utils.showToast(this,
                            getString(R.string.msg_alert_max_contact))
                    } else {
                        marEnabledCount++
                    }
                } else {
                    marEnabledCount--
                }

            }

        }
    }

    /**
     * Only the positive button sends the request; the fallback id 0 applies when contact is null.
     */
    private fun deleteContact() {
        Utils.getAlertYesNoDialog(this, getString(R.string.msg_are_you_delete,getString(R.string.contact)),
        { dialog, which -> dialog?.dismiss()},
        { dialog, which ->
            dialog.dismiss()
            emergencyModel.deleteContact(
                DeleteContactRequest(
                    Utils.getUserId(),
                    contact?.contact_id ?: 0
                )
            )
        }).show()
    }

    /**
     * There are three cases. With permission granted the picker opens at once. If a rationale is
     * due, a dialog offers the app settings screen. Otherwise the system prompt is shown with
     * request code 100, and on a grant the user must tap again.
     */
    private fun askForContactPermission(openContactFun: () -> Unit) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            openContactFun()
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                Utils.getAlertDialog(this, getString(R.string.msg_contact_permission)) { dialog, which ->
                    dialog?.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", packageName, null)
                    }
                    startActivity(intent)
                }.show()
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 100)
            }
        }
    }

    /**
     * ACTION_PICK with the Contacts content type lets the user choose one contact; the chosen URI
     * comes back through refOneStartActivity.
     */
    internal fun openRefOneContact() {
        try {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            refOneStartActivity.launch(intent)
        }catch (e:Exception){ e.printStackTrace() }
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. A cancelled pick gives null data, which parseContactData
     * ignores.
     */
    var refOneStartActivity: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        result.data?.toString()?.let { Log.e("Result", it) }
        parseContactData(result.data?.data)
    }


    /**
     * Reads the picked contact's id and display name, then closes the cursor. The phone and email
     * queries run in a background coroutine so the content resolver is not queried on the main
     * thread, and the form is updated back on the UI thread. An empty cursor is just closed.
     */
    private fun parseContactData(data:Uri?) {
        data?.let {contactUri->
            val cursor =
                contentResolver.query(contactUri, null, null, null, null)
            cursor?.let {cur->
                if(cur.moveToFirst()) {
                    GlobalScope.launch {
                        val contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                        val name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        cur.close()
                        val phone = getPhoneNumber(contactId)
                        val email = getEmailAddress(contactId)
                        runOnUiThread {
                            updateRefOneNameEmail(name, phone, email)
                        }
                    }
                } else {
                    cur.close()
                }
            }
        }

    }

    /**
     * The name falls back to empty text. The phone goes through setMobileNumber, so a phone-book
     * number without "+" falls to the default-country branch.
     */
    internal fun updateRefOneNameEmail(name:String?,phone:String?,emailId:String?){
        mEtFirstName.setText(name?:"")
        mEtEmail.setText(emailId)
        setMobileNumber(phone)
    }

    /**
     * Returns the first email row for the contact, or an empty string when there is none or its
     * value is null.
     */
    internal fun getEmailAddress(contactID: String): String {
        val emailCursor = contentResolver.query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", arrayOf(contactID), null)
        var email = ""
        emailCursor?.let {
            if (it.moveToFirst()) {
                val emailType = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                email = emailType?:""
            }
            it.close()
        }
        return email
    }

     /**
      * Returns the first phone row for the contact, or an empty string. An empty result later
      * makes setMobileNumber reset to the default country.
      */
     internal fun getPhoneNumber(contactID: String): String {
        val pCur = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
            arrayOf(contactID),
            null
        )
        var phone = ""
        pCur?.run {
            if (this.moveToFirst()) {
                phone = this.getString(this.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) ?: ""
            }
            this.close()
        }

        return phone
    }

}
