/*
 * Runs a camera barcode scanner that reads QR and Code 128 codes and hands the first non-empty
 * text back to the caller as the "data" extra with RESULT_OK, then finishes. startingUpActivity
 * sets up the screen in order: toolbar and permission button, presenter notification, scanner
 * setup with continuous decoding, and finally the camera permission check. permission_layout and
 * content_frame are always switched as a pair, one VISIBLE and the other GONE, depending on
 * whether CAMERA is granted. The camera resumes in onResume only while permission is held, and it
 * pauses in onPause and on back.
 */
package id.obdelix.android.feature.scan

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.BarcodeFormat

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity

import kotlinx.android.synthetic.main.activity_scan_code.*

class ScanCodeActivity : BaseActivity<ScanCodePresenter, ScanCodeContract.View>(), ScanCodeContract.View, DecoratedBarcodeView.TorchListener {

	// lateinit, so reading it before displayScanner assigns it throws; onPause, onResume, the menu
	// and back all rely on that assignment having run.
	private lateinit var mScannerView: DecoratedBarcodeView
	private var mAutoFocus = true
	// Torch state as requested from the menu; starts off and is flipped before each
	// setTorchOn/setTorchOff call.
	private var mFlash = false


	// Request code 1001 must match the check in onRequestPermissionsResult, which switches the
	// panels once the user answers.
	private fun checkCameraPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permission_layout.visibility = View.VISIBLE
			content_frame.visibility = View.GONE
			ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1001)
		} else {
			permission_layout.visibility = View.GONE
			content_frame.visibility = View.VISIBLE
		}
	}

	// setupFormats runs before decodeContinuous so the decoder factory limited to two formats is
	// already in place when decoding starts.
	private fun displayScanner() {
		mScannerView = findViewById(R.id.barcode_scanner)
		mScannerView.setTorchListener(this)
		setupFormats()
		// Arms continuous decoding: results come to barcodeCallback while the camera runs.
		mScannerView.decodeContinuous(barcodeCallback)
	}

	// Toggles the panels like checkCameraPermission but never prompts; the Boolean tells onResume
	// whether the camera may be resumed.
	private fun getCameraPermission(): Boolean {
		return if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permission_layout.visibility = View.VISIBLE
			content_frame.visibility = View.GONE
			false
		} else {
			permission_layout.visibility = View.GONE
			content_frame.visibility = View.VISIBLE
			true
		}
	}

	// Empty or null text re-arms decoding. Otherwise the launching intent is reused as the result,
	// so the caller gets its own extras back plus "data"; scanning "ABC123" returns data="ABC123"
	// with RESULT_OK.
	private fun handleResult(rawResult: BarcodeResult) {
		val result = rawResult.text
		if (result.isNullOrEmpty()) {
			// Nothing readable yet: keep decoding
			mScannerView.decodeContinuous(barcodeCallback)
		} else {
			Log.d("scan", result)
			val resultIntent = intent
			resultIntent.putExtra("data", result)
			setResult(Activity.RESULT_OK, resultIntent)
			finish()
		}
	}

	// Runs from the permission button; prompts again if CAMERA is still denied, otherwise only
	// swaps the panels.
	private fun openCameraPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1001)
		} else {
			permission_layout.visibility = View.GONE
			content_frame.visibility = View.VISIBLE
		}
	}

	private fun setupFormats() {
		val formats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128)
		mScannerView.barcodeView.setDecoderFactory(DefaultDecoderFactory(formats))
	}

	private fun setupToolbar() {
		supportActionBar?.apply {
			title = "Scan"
			setDisplayHomeAsUpEnabled(true)
			setDisplayShowHomeEnabled(true)
			elevation = 0f
		}
	}

	// A null result is dropped without re-arming decoding.
	private val barcodeCallback = BarcodeCallback { result ->
		result?.let { handleResult(it) }
	}

	// Pauses the camera before finishing.
	override fun onBackPressed() {
		mScannerView.barcodeView.pause()
		finish()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_flashlight, menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Lets the presenter dispose its interactor's subscriptions.
		presenter?.onDestroy()
	}

	// Home acts like back. Flash taps are ignored while the permission panel is shown; otherwise
	// each tap flips mFlash, so the first tap turns the torch on and the second turns it off.
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> onBackPressed()
			R.id.action_flash -> if (content_frame.visibility == View.VISIBLE) {
				mFlash = !mFlash
				if (mFlash) {
					mScannerView.setTorchOn()
				} else {
					mScannerView.setTorchOff()
				}
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onPause() {
		super.onPause()
		mScannerView.barcodeView.pause()

	}

	// Only request 1001 is handled; an empty grantResults, as when the prompt is cancelled, counts
	// as denied.
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (requestCode == 1001) {
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permission_layout.visibility = View.GONE
				content_frame.visibility = View.VISIBLE
			} else {
				permission_layout.visibility = View.VISIBLE
				content_frame.visibility = View.GONE
			}
		}
	}

	// The toolbar is reapplied on every resume, and the camera resumes only when permission is
	// granted.
	override fun onResume() {
		super.onResume()
		if (getCameraPermission()) {
			mScannerView.barcodeView.resume()
		}
		setupToolbar()
	}

	override fun onTorchOn() {
		Log.d("Torch", "Flashlight dinyalakan")
	}

	override fun onTorchOff() {
		Log.d("Torch", "Flashlight dimatikan")
	}

	override fun renderView() {
		setupToolbar()
		permission_btn.setOnClickListener { openCameraPermission() }
	}

	override fun resumeCamera() {
		mScannerView.barcodeView.resume()
	}

    // Order matters: displayScanner assigns mScannerView before anything uses it, and the
    // permission check then decides which panel shows.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
    	renderView()
		presenter?.onViewCreated(intent)
		displayScanner()
		checkCameraPermission()
    }

	override fun createPresenter(): ScanCodePresenter = ScanCodePresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_scan_code

	// @JvmStatic exposes a static entry point that click bindings can call to open the permission
	// prompt.
	companion object {
		@JvmStatic
		fun openCameraPermissionOnClick(activity: ScanCodeActivity, view: View) {
			activity.openCameraPermission()
		}
	}
}
