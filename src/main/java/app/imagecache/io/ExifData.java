/*
 * Holds a fixed set of EXIF tags so they can be copied from one image to another: read pulls them
 * from a source stream, and write stamps them onto a JPEG file on disk, both through the AndroidX
 * ExifInterface. read always starts from reset, so a failed read leaves every field at its default
 * and the loaded flag false. write does nothing until a read has succeeded. orientation and
 * dateTime are public so callers can inspect or change them between read and write, as the
 * thumbnail code does with orientation.
 */
package app.imagecache.io;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import app.common.debug.ReportUtils;

public class ExifData {

    /**
     * Set only at the end of a successful read; it gates write, so defaults from an unread or
     * failed read are never stamped onto a file.
     */
    private boolean loaded;

    /**
     * EXIF orientation code. It is ORIENTATION_NORMAL when the tag is absent or nothing was read,
     * and it is written back as its decimal string.
     */
    public int orientation;
    public String dateTime;
    /**
     * Text-valued tags stay null when absent, and write skips null ones, so the target's own
     * values for those tags survive.
     */
    private String exposureTime;
    /**
     * Integer tags default to 0 when absent and, unlike the text tags, are always written, so a 0
     * replaces whatever the target had.
     */
    private int flash;
    private String focalLength;
    private String gpsAltitude;
    private int gpsAltitudeRef;
    private String gpsDateStamp;
    private String gpsLatitude;
    private String gpsLatitudeRef;
    private String gpsLongitude;
    private String gpsLongitudeRef;
    private String gpsProcessingMethod;
    private String gpsTimeStamp;
    /**
     * Source pixel dimensions; write uses them only when the target file has no size tag of its
     * own.
     */
    private int imageLength;
    private int imageWidth;
    private String make;
    private String model;

    public ExifData(){
        reset();
    }

    /**
     * Restores every field to the state of an unread object. The constructor and read both call
     * it, so a second read never mixes values from two images.
     */
    private void reset(){
        loaded = false;
        orientation = ExifInterface.ORIENTATION_NORMAL;
        dateTime = null;
        exposureTime = null;
        flash = 0;
        focalLength = null;
        gpsAltitude = null;
        gpsAltitudeRef = 0;
        gpsDateStamp = null;
        gpsLatitude = null;
        gpsLatitudeRef = null;
        gpsLongitude = null;
        gpsLongitudeRef = null;
        gpsProcessingMethod = null;
        gpsTimeStamp = null;
        imageLength = 0;
        imageWidth = 0;
        make = null;
        model = null;
    }

    /**
     * Replaces all fields with the tags found in the stream. The parser consumes the stream, so a
     * caller who needs the bytes again must open a new stream. If the parser cannot be built, the
     * method returns with the defaults from reset and loaded still false.
     */
    public void read(InputStream stream){
        reset();

        if (null == stream) {
            ReportUtils.assertionFailed();
        }

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null == exifInterface) {
            // error
            return;
        }

        // getAttributeInt falls back to the given default when the tag is missing or not a number;
        // getAttribute returns null when the tag is missing.
        orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        flash = exifInterface.getAttributeInt(ExifInterface.TAG_FLASH, 0);
        focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        gpsAltitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
        gpsAltitudeRef = exifInterface.getAttributeInt(ExifInterface.TAG_GPS_ALTITUDE_REF, 0);
        gpsDateStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
        gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        gpsLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        gpsLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        gpsLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        gpsProcessingMethod = exifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
        gpsTimeStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
        imageLength = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
        model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);

        loaded = true;
    }

    /**
     * Opens the file at path, sets the stored tags on it and saves them back into the file. Save
     * errors are printed and swallowed, so the caller gets no signal when the file keeps its old
     * tags.
     */
    public void write(String path){
        // Nothing to copy: either read was never called or it failed.
        if (!loaded) {
            return;
        }

        if (null == path) {
            ReportUtils.assertionFailed();
        }

        if (path.length() <= 0) {
            ReportUtils.assertionFailed();
        }

        // Built from a path rather than a stream, because saveAttributes needs a file it can
        // rewrite.
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null == exifInterface) {
            // error
            return;
        }

        // Orientation is always written, which lets a caller force ORIENTATION_NORMAL onto the
        // target.
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        if (null != dateTime) {
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        }
        if (null != exposureTime) {
            exifInterface.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
        }
        exifInterface.setAttribute(ExifInterface.TAG_FLASH, String.valueOf(flash));
        if (null != focalLength) {
            exifInterface.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, focalLength);
        }
        if (null != gpsAltitude) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, gpsAltitude);
        }
        exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, String.valueOf(gpsAltitudeRef));
        if (null != gpsDateStamp) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, gpsDateStamp);
        }
        if (null != gpsLatitude) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
        }
        if (null != gpsLatitudeRef) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
        }
        if (null != gpsLongitude) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
        }
        if (null != gpsLongitudeRef) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
        }
        if (null != gpsProcessingMethod) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, gpsProcessingMethod);
        }
        if (null != gpsTimeStamp) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gpsTimeStamp);
        }
        // The target's own size, read from its JPEG frame, wins over the source's.
        exifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, imageLength)));
        exifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, imageWidth)));
        if (null != make) {
            exifInterface.setAttribute(ExifInterface.TAG_MAKE, make);
        }
        if (null != model) {
            exifInterface.setAttribute(ExifInterface.TAG_MODEL, model);
        }

        // Rewrites the file with the updated EXIF block.
        try {
            exifInterface.saveAttributes();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Multi-line dump with one "Name = value" line per tag field, in declaration order. Null text
     * tags appear as "null", and loaded is not included.
     */
    @Override
    public String toString(){
        String output = "";

        output += "Orientation = " + orientation + "\n";
        output += "DateTime = " + dateTime + "\n";
        output += "ExposureTime = " + exposureTime + "\n";
        output += "Flash = " + flash + "\n";
        output += "FocalLength = " + focalLength + "\n";
        output += "GpsAltitude = " + gpsAltitude + "\n";
        output += "GpsAltitudeRef = " + gpsAltitudeRef + "\n";
        output += "GpsDateStamp = " + gpsDateStamp + "\n";
        output += "GpsLatitude = " + gpsLatitude + "\n";
        output += "GpsLatitudeRef = " + gpsLatitudeRef + "\n";
        output += "GpsLongitude = " + gpsLongitude + "\n";
        output += "GpsLongitudeRef = " + gpsLongitudeRef + "\n";
        output += "GpsProcessingMethod = " + gpsProcessingMethod + "\n";
        output += "GpsTimeStamp = " + gpsTimeStamp + "\n";
        output += "ImageLength = " + imageLength + "\n";
        output += "ImageWidth = " + imageWidth + "\n";
        output += "Make = " + make + "\n";
        output += "Model = " + model + "\n";

        return output;
    }

}
