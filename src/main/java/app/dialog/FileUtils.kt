/*
 * Compresses images to a size budget and stores small text files for the app. compressAndSaveImage
 * does the main work. It reads the dimensions from a bitmap and picks a target size in KB and a
 * smaller box from the aspect ratio and long side. It then decodes the source file at a
 * power-of-two sample size and lowers JPEG quality until the output fits. Finally it writes under
 * StorageConfig.compressDir, copies the EXIF orientation and asks the media scanner to index the
 * file. writeTextFile, readTextFile and fileExists use the app's files directory, while
 * writeDataFile, readDataFile and deleteDataFile share the file named by
 * StorageConfig.adDataFileName in the data directory.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import com.google.zxing.common.BitMatrix

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Only the width and height of bitmap are used, since the pixels are decoded again from imagePath,
 * and bitmap must be non-null. Example, 4000x3000 with keepSize false: ratio 0.75 and a long side
 * under 4990 halve the sides to 1500x2000. desiredSize is then 1500*2000/2495²*300 ≈ 144.6 KB, the
 * box is 2000x1500 and inSampleSize ends at 2.
 */
fun compressAndSaveImage(
    context: Context, bitmap: Bitmap?,
    imagePath: String,
    keepSize: Boolean?, qualityArg: Int
): File {
    val width = bitmap?.width
    val height = bitmap?.height
    var desiredSize = 100.0

    val imageFile = File(imagePath)

    val isWidthGreater = width!! > height!!

    var widthTemp: Int = width
    var heightTemp: Int = height

    /**
     * The expected size in KB is picked from the aspect ratio and the resolution.
     * Unless keepSize is set, the sides are scaled down as well.
     */

    if (width % 2 == 1) {
        widthTemp++
    }
    if (height % 2 == 1) {
        heightTemp++
    }

    // Get maximum and minimum sides to be passed in case for comparison
    val hei = min(widthTemp, heightTemp)
    val wid = max(widthTemp, heightTemp)

    // Ratio of two expected sides
    val ratio = hei.toDouble() / wid

    // Case for each resolution
    when {
        // ratio is short side over long side, in (0, 1]; this band covers square down to 9:16. The
        // long side picks a sub-band, and the budget scales with pixel count relative to a
        // reference square, with a floor of 60 or 100 KB.
        ratio <= 1 && ratio > 0.5625 -> {
            if (wid < 1664) {
                val fileSize = imageFile.length().div(1024)
                desiredSize = ((hei * wid) / (1664.0.pow(2.0)) * 150)

                if (desiredSize < 60) {
                    desiredSize = 60.0
                }
            } else if (wid < 4990) {
                if (!keepSize!!) {
                    widthTemp = hei / 2
                    heightTemp = wid / 2
                }
                desiredSize = ((widthTemp * heightTemp) / (2495.0.pow(2.0)) * 300)

                if (desiredSize < 60) {
                    desiredSize = 60.0
                }
            } else if (wid < 10240) {
                if (!keepSize!!) {
                    widthTemp = hei / 4
                    heightTemp = wid / 4
                }
                desiredSize = ((widthTemp * heightTemp) / (2560.0.pow(2.0)) * 300)
                desiredSize = if (desiredSize < 100) 100.0 else desiredSize
            } else {
                if (!keepSize!!) {
                    // wid is at least 10240 here, so divisor is at least 8 and the long side ends
                    // near 1280, e.g. 12800 gives divisor 10.
                    val divisor = wid / 1280
                    widthTemp = hei / divisor
                    heightTemp = wid / divisor
                }
                desiredSize = ((widthTemp * heightTemp) / (2560.0.pow(2.0)) * 300)
                desiredSize = if (desiredSize < 100) 100.0 else desiredSize
            }
        }

        ratio <= 0.5625 && ratio > 0.5 -> {
            if (wid < 1280) {
                val fileSize = imageFile.length().div(1024)
            }

            if (!keepSize!!) {
                // A wid under 1280 would give a zero divisor, so it falls back to 1 and the sides
                // stay unchanged.
                val divisor = if (wid / 1280 == 0) 1 else wid / 1280
                widthTemp = hei / divisor
                heightTemp = wid / divisor
            }
            // 1920 x 1920
            desiredSize = ((widthTemp * heightTemp) / 3686400.0 * 400)
            desiredSize = if (desiredSize < 100) 100.0 else desiredSize
        }

        else -> {
            if (!keepSize!!) {
                // For shapes narrower than 1:2 the reference long side is 1280/ratio. For
                // 1000x3000, ratio 1/3 gives reference 3840, divisor ceil(0.78)=1 and desiredSize
                // 3000000/(3840*1280)*500 ≈ 305 KB.
                val divisor = ceil(wid / (1280.0 / ratio)).toInt()
                widthTemp = hei / divisor
                heightTemp = wid / divisor
            }
            desiredSize = ((widthTemp * heightTemp) / ((1280 / ratio) * 1280.0) * 500)
            desiredSize = if (desiredSize < 100) 100.0 else desiredSize
        }
    }

    // The required box is picked by whether the source width exceeded its height. After scaling,
    // widthTemp holds the short side and heightTemp the long side, so the box is built from the
    // long and short sides to keep the source orientation.
    val longSide = max(widthTemp, heightTemp)
    val shortSide = min(widthTemp, heightTemp)
    val reqWidth = if (isWidthGreater) longSide else shortSide
    val reqHeight = if (isWidthGreater) shortSide else longSide

    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)

    val actHeight = options.outHeight
    val actWidth = options.outWidth
    var inSampleSize = 1

    if (!keepSize!!) {
        // Doubling keeps inSampleSize a power of two until both decoded sides fit the box; with
        // keepSize true the file is decoded at full size.
        while (actHeight / inSampleSize > reqHeight || actWidth / inSampleSize > reqWidth) {
            inSampleSize *= 2
        }
    }
    options.inSampleSize = inSampleSize
    options.inJustDecodeBounds = false

    val scaledBitmap = BitmapFactory.decodeFile(imagePath, options)

    // mkdir creates only one level, so the media directory must exist before the compress
    // directory nested in it.
    val mediaDir = File(StorageConfig.externalMediaDir)
    if (!mediaDir.exists()) {
        mediaDir.mkdir()
    }

    val compressDir = File(StorageConfig.compressDir)
    if (!compressDir.exists()) {
        compressDir.mkdir()
    }

    val timeStamp = System.currentTimeMillis()
    val compressedImageFile = File(compressDir, "img_$timeStamp.jpg")
    val out = ByteArrayOutputStream(scaledBitmap.width * scaledBitmap.height)

    var quality = qualityArg
    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)

    // Each retry clears the buffer and re-encodes 6 quality points lower until the size in whole
    // KB is within desiredSize or quality is 6 or less, e.g. 90, 84, 78. If the first encode fits,
    // qualityArg is kept.
    while ((out.size() / 1024) > desiredSize && quality > 6) {
        out.reset()
        quality = quality.minus(6)
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
    }

    scaledBitmap.recycle()

    val fo = FileOutputStream(compressedImageFile)
    out.writeTo(fo)
    fo.close()

    // This runs after the JPEG is on disk because ExifInterface edits an existing file; the
    // freshly encoded JPEG carries no orientation from the source.
    val file = copyExifOrientation(imagePath, compressedImageFile)
    scanMediaFile(context, file)

    // The broadcast asks the system media scanner to index the new file.
    context.sendBroadcast(
        Intent(
            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.fromFile(file)
        )
    )
    return file
}

/**
 * Set bits become opaque black and clear bits opaque white, filled row by row into one array and
 * copied in by a single setPixels call.
 */
fun BitMatrix.toBitmap(): Bitmap {
    val width = width
    val height = height
    val pixels = IntArray(width * height)
    val black = -0x1000000
    val white = -0x1
    for (y in 0 until height) {
        val offset = y * width
        for (x in 0 until width) {
            pixels[offset + x] = if (this[x, y]) black else white
        }
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
}

/**
 * MODE_PRIVATE replaces earlier content. A null mJsonResponse still creates an empty file and
 * returns true; only an IOException gives false.
 */
fun writeTextFile(mContext: Context, fileName: String, mJsonResponse: String?): Boolean {
    var isDataWritten = false
    try {
        val fileOutputStream =
            mContext.openFileOutput(fileName, Context.MODE_PRIVATE)
        if (mJsonResponse != null) {
            val readBytes = mJsonResponse.toByteArray(Charsets.UTF_8)
            fileOutputStream.write(readBytes)
        }
        fileOutputStream.close()
        isDataWritten = true
    } catch (mException: IOException) {
        isDataWritten = false
    }
    return isDataWritten
}

fun deleteDataFile(context: Context) {
    // The file sits directly in the app data directory, the path writeDataFile and readDataFile
    // also use; a missing file is ignored.
    val file =
        File("${context.applicationInfo.dataDir}/${StorageConfig.adDataFileName}")
    if (file.exists()) {
        file.delete()
    }
}

/**
 * This utility function is used to get a real path of a provided URI
 */
fun getRealPathFromUri(ctx: Context, uri: Uri?): String? {
    // uri must be non-null. The result is null when the query gives no cursor or no rows;
    // otherwise the DATA column of the first row is returned.
    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

    val contentResolver = ctx.contentResolver
    val cursor: Cursor? =
        contentResolver.query(uri!!, filePathColumn, null, null, null)
    if (cursor == null) {
        return null
    } else if (cursor.count == 0) {
        return null
    }

    cursor.moveToFirst()

    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
    return cursor.getString(columnIndex).also {
        cursor.close()
    }
}

fun getFileUri(path: String, context: Context): Uri? {
    val destinationFile = File(path)
    // length() is 0 for both a missing and an empty file, so either gives null.
    if (destinationFile.length() == 0L) {
        return null
    }
    // getUriForFile needs this authority to match a FileProvider declared for the app, with the
    // file inside one of its configured paths.
    val fileUri = FileProvider.getUriForFile(
        context, "com.sm.allsmarttools.provider", destinationFile
    )
    return fileUri
}

fun fileExists(context: Context, fileName: String): Boolean {
    val file = File(context.filesDir.absolutePath + "/" + fileName)
    return file.exists()
}

/**
 * Copies only the orientation tag and clears the model tag; a source without orientation leaves
 * the target untouched. An IOException is logged, and path is returned either way.
 */
fun copyExifOrientation(imagePath: String, path: File): File {
    try {
        val oldExif = ExifInterface(imagePath)

        val oldAttr = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION)

        if (oldAttr != null) {
            val newExif = ExifInterface(path)

            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, oldAttr)
            newExif.setAttribute(ExifInterface.TAG_MODEL, null)
            newExif.saveAttributes()
        }
    } catch (ioe: IOException) {
        ioe.printStackTrace()
    }

    return path
}

fun readTextFile(mContext: Context, fileName: String): String? {
    var finalToken: String? = null
    try {
        val fileInputStream = mContext.openFileInput(fileName)
        val inputStreamReader = InputStreamReader(fileInputStream)
        val bufferedReader = BufferedReader(inputStreamReader)
        val stringBuilder = StringBuilder()
        var text: String? = null
        // The lambda assigns and returns each line so the loop stops at end of stream. Lines are
        // joined without separators, and the result is null if the file cannot be read.
        while ({ text = bufferedReader.readLine(); text }() != null) {
            stringBuilder.append(text)
        }
        finalToken = stringBuilder.toString()
    } catch (e: IOException) {

    }
    return finalToken
}

fun readDataFile(mContext: Context): String {
    var finalToken = ""
    try {
        val file =
            File("${mContext.applicationInfo.dataDir}/${StorageConfig.adDataFileName}")
        val fileInputStream = FileInputStream(file)
        // Reads the whole file in one call into a buffer sized by available(); any IOException
        // leaves the empty string.
        val bytes = ByteArray(fileInputStream.available())
        fileInputStream.read(bytes)
        fileInputStream.close()
        finalToken = String(bytes, Charsets.UTF_8)
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return finalToken
}

fun saveBitmapToCache(context: Context, bitmap: Bitmap, fileName: String): File? {
    val cacheDir = context.cacheDir
    val imageFile = File(cacheDir, fileName)

    // An existing file of that name is removed first; the bitmap is then written as JPEG at
    // quality 100, and an IOException gives null.
    if (imageFile.exists()) imageFile.delete()
    try {
        val out = FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush()
        out.close()
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
    return imageFile
}

fun loadBitmap(context: Context, uri: Uri): Bitmap? {
    try {
        val input: InputStream? = context.contentResolver.openInputStream(uri)
        // decodeStream returns null for undecodable data; an unopenable uri throws
        // FileNotFoundException, caught here as IOException.
        return BitmapFactory.decodeStream(input)
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
}

fun writeDataFile(context: Context, mJsonResponse: String) {
    // Write JSON response to the file

    try {
        // FileWriter replaces the file's content.
        val file = FileWriter("${context.applicationInfo.dataDir}/${StorageConfig.adDataFileName}")
        file.write(mJsonResponse)
        file.flush()
        file.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
