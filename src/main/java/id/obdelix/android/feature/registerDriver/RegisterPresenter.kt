/*
 * Drives the driver registration screen: it checks the form fields, loads area and vehicle type
 * choices for pick dialogs, looks up a nik and submits the registration, all through
 * RegisterInteractor. The presenter is that interactor's output, so each request it starts comes
 * back as an onSuccess or onFailedAPI callback that updates the view. Area and type lists are
 * fetched once and kept in areas and types, and later picks reopen the dialog from that cache. The
 * chosen area's id is sent with the registration, and onDestroy cancels pending requests.
 */
package id.obdelix.android.feature.registerDriver

import android.app.Activity
import android.content.Context
import android.util.Patterns

import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.DialogModel
import id.obdelix.android.models.city.City
import id.obdelix.android.models.city.CityRestModel
import id.obdelix.android.models.city.Type
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel

import java.util.ArrayList

class RegisterPresenter(val context: Context, val view: RegisterContract.View) : BasePresenter<RegisterContract.View>()
    , RegisterContract.Presenter, RegisterContract.InteractorOutput{

    /**
     * These hold the current selections, null until the user picks. They are passed to openArea
     * and openType as the third argument.
     */
    private var area: DialogModel? = null
    private var type: DialogModel? = null

    /**
     * It is built with this as its output, so the interactor's results land in the
     * InteractorOutput methods below.
     */
    private var interactor : RegisterInteractor = RegisterInteractor(this)
    private val restModel = UserRestModel(context)

    private var typeRestModel = CityRestModel(context)

    private var areaRestModel = CityRestModel(context)

    /**
     * These are cached dialog entries. An empty list means not loaded, which makes onCheckArea or
     * onCheckType fetch again.
     */
    private var areas = ArrayList<DialogModel>()
    private var types = ArrayList<DialogModel>()

    override fun onViewCreated() {
    }

    /**
     * Checks fields in a fixed order and shows only the first failure, always with code 999: type,
     * name, email presence and format, phone presence and length, address, password presence,
     * plate, password length, brand, color, year. username, nik, ahliwaris and reff are sent
     * without any check. Blank means empty or whitespace only, so "  " fails.
     */
    override fun onCheck(type: String, name: String, username: String, email: String,
                         telpon: String, password: String, alamat: String,
                         nik: String, ahliwaris: String, reff: String,
                         plate: String, brand: String, color: String, year: String) {
        if (!type.isNullOrBlank() && type.isNotEmpty()) {
            if (!name.isNullOrBlank() && name.isNotEmpty()) {
                if (!email.isNullOrBlank() && email.isNotEmpty()) {
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        if (!telpon.isNullOrBlank() && telpon.isNotEmpty()) {
                            // A phone of 8 or more characters passes; "1234567" has 7 characters
                            // and shows err_phone_format.
                            val phoneLengthOk: Boolean = if (telpon.length >= 8) "".equals(telpon.substring(
                                0,
                                0
                            )) else false
                            if (phoneLengthOk) {
                                if (!alamat.isNullOrBlank() && alamat.isNotEmpty()) {
                                    if (!password.isNullOrBlank() && password.isNotEmpty()) {
                                        if (!plate.isNullOrBlank() && plate.isNotEmpty()) {
                                            // This length check runs only after the plate is
                                            // filled, so with an empty plate the plate message
                                            // shows first even for a short password. A 5-character
                                            // password stops here.
                                            if (password.length < 6) {
                                                view.showMessage(999, "Password minimum 6 characters")
                                                return
                                            }
                                            if (!brand.isNullOrBlank() && brand.isNotEmpty()) {
                                                if (!color.isNullOrBlank() && color.isNotEmpty()) {
                                                    if (!year.isNullOrBlank() && year.isNotEmpty()) {
                                                        // If no area was picked, the area id is sent as an
                                                        // empty string.
                                                        interactor.callRegisterAPI(context, restModel,
                                                            type, name, username, email, telpon, password, alamat, nik, ahliwaris, reff
                                                            ,plate, brand, color,year, area?.id ?: "")
                                                    } else {
                                                        view.showMessage(999, "Tahun produksi kendaraan harus diisi")
                                                    }
                                                } else {
                                                    view.showMessage(999, "Warna kendaraan harus diisi")
                                                }
                                            } else {
                                                view.showMessage(999, "Nama Kendaraan kendaraan harus diisi")
                                            }
                                        } else {
                                            view.showMessage(999, "Plat Nomor kendaraan harus diisi")
                                        }
                                    } else {
                                        view.showMessage(999, "Password harus diisi")
                                    }
                                } else {
                                    view.showMessage(999, context.getString(R.string.err_empty_address))
                                }
                            } else {
                                view.showMessage(999, context.getString(R.string.err_phone_format))
                            }
                        } else {
                            view.showMessage(999, context.getString(R.string.err_empty_phone))
                        }
                    } else {
                        view.showMessage(999, context.getString(R.string.err_email_format))
                    }
                } else {
                    view.showMessage(999, context.getString(R.string.err_empty_email))
                }
            } else {
                view.showMessage(999, context.getString(R.string.err_empty_name))
            }
        } else {
            view.showMessage(999, context.getString(R.string.err_empty_type))
        }
    }

    /**
     * Areas are fetched only while the cache is empty. Otherwise the dialog opens from the cached
     * list without a new request.
     */
    override fun onCheckArea() {
        if (areas.isEmpty()) {
            interactor.callGetAreaAPI(context, areaRestModel)
        } else {
            view.openArea("Pilih Area", areas, area)
        }
    }

    override fun onCheckType() {
        if (types.isEmpty()) {
            interactor.callGetTypeAPI(context, typeRestModel)
        } else {
            view.openType("Jenis Kendaraan", types, type)
        }
    }

    override fun onFailedAPI(code: Int, msg: String?) {
        view.showMessage(code, msg)
    }

    /**
     * Shows the server message with code 200, then closes the screen with RESULT_OK.
     */
    override fun onSuccessAPI(msg: String?) {
        view.showMessage(200, msg)
        view.onClose(Activity.RESULT_OK)
    }

    /**
     * An empty result shows a message and leaves areas empty, so the next onCheckArea requests
     * again. Otherwise the cache is rebuilt from id_city and name_city and the dialog opens at
     * once.
     */
    override fun onSuccessGetArea(list: List<City>) {
        if (list.isNullOrEmpty()) {
            view.showMessage(999, "There are no Select Type Store yet")
        } else {
            areas = ArrayList<DialogModel>()
            for (element in list) {
                val item = DialogModel()
                item.id = element.id_city
                item.value = element.name_city

                areas.add(item)
            }
            view.openArea("Pilih Area", areas, area)
        }
    }

    /**
     * Works like onSuccessGetArea but uses id_type and name_type. The dialog title here differs
     * from the one used in onCheckType.
     */
    override fun onSuccessGetType(list: List<Type>) {
        if (list.isNullOrEmpty()) {
            view.showMessage(999, "There are no Select Type Vehicle yet")
        } else {
            types = ArrayList<DialogModel>()
            for (element in list) {
                val item = DialogModel()
                item.id = element.id_type
                item.value = element.name_type

                types.add(item)

            }
            view.openType("Select Type", types, type)
        }
    }

    /**
     * Stores the pick so its id goes into the next registration. value must be non-null or the !!
     * throws.
     */
    override fun setSelectedArea(data: DialogModel) {
        area = data
        view.setAreaName(data.value!!)
    }

    /**
     * Stores the chosen type for later openType calls and shows its name. value must be non-null
     * or the !! throws.
     */
    override fun setSelectedType(data: DialogModel) {
        type = data
        view.setTypeName(data.value!!)
    }

    /**
     * Every call sends a new request, since nik results are not cached the way areas and types
     * are.
     */
    override fun onCheckNik(nik: String) {
        interactor.callGetNikAPI(context, restModel, nik)
    }

    /**
     * The list goes to the view unchanged, whether it is empty or not.
     */
    override fun onSuccessGetNik(list: List<User>) {
        view.cekData(list)
    }

    /**
     * Only the interactor's requests are cancelled; the cached lists and selections stay in place.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }
}
