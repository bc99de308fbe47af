/*
 * Shows a bottom sheet with close, camera and gallery choices. The gallery choice requests the
 * read-images permission when it is missing, opens the system image picker, loads the picked image
 * with its EXIF orientation applied, and hands it to the BitmapListener through load. The camera
 * choice only calls clear on that listener. The two launchers are registered in onViewCreated and
 * chained: a granted permission launches the picker, and the picker result dismisses the sheet
 * whether or not an image was picked.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.camera.core.impl.utils.Exif;
import androidx.core.content.ContextCompat;

import app.eid.enroll.BitmapUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixnolin.faceet.core.utils.ImageUtils;
import com.ixnolin.faceet.eid.R;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.IOException;

public class ImageSelectorBottomSheet extends BottomSheetDialogFragment {
    public LinearLayoutCompat cameraButton;
    public LinearLayoutCompat galleryButton;
    public View rootView;
    public ActivityResultLauncher galleryLauncher;
    public ActivityResultLauncher permissionLauncher;
    public AppCompatImageView closeImage;
    public BitmapListener selectionListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_image_selector,
                container, false);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // BottomSheetBehavior.from needs the view that carries the behaviour, which is the parent
        // the dialog placed rootView in.
        View view = (View) rootView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
        // MATCH_PARENT is -1, the same value as BottomSheetBehavior.PEEK_HEIGHT_AUTO, so the peek
        // height is the automatic one. STATE_EXPANDED then opens the sheet fully.
        behavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the sheet closes instead of restoring, so the listeners and launchers
        // below are set up only for a fresh sheet.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        closeImage = view.findViewById(R.id.close_image);
        cameraButton = view.findViewById(R.id.camera_button);
        galleryButton = view.findViewById(R.id.gallery_button);
        closeImage.setOnClickListener(view_ -> dismiss());
        final String readPermission;
        // From API 33, media reads use per-type permissions, so images need READ_MEDIA_IMAGES
        // there and READ_EXTERNAL_STORAGE on earlier versions.
        if (Build.VERSION.SDK_INT >= 33) {
            readPermission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        galleryButton.setOnClickListener(view_ -> {
            ActivityResultLauncher launcher;
            // The raw launchers accept any input, so a single launch call sends either the
            // permission name or the picker Intent.
            Object input = readPermission;
            if (ContextCompat.checkSelfPermission(requireContext(), readPermission) != PackageManager.PERMISSION_GRANTED) {
                launcher = permissionLauncher;
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                launcher = galleryLauncher;
                input = intent;
            }
            launcher.launch(input);
        });
        cameraButton.setOnClickListener(view_ -> {
            if (selectionListener != null) {
                selectionListener.clear();
            }
        });
        // Registration happens while the fragment is created but not yet started, as
        // registerForActivityResult requires. The click handlers read these fields only when
        // tapped, after this method has set them.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (!isGranted) {
                Toast.makeText(requireContext(), R.string.gallery_permission_needed, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                galleryLauncher.launch(intent);
            }
        });

        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // A cancelled pick skips loading but still dismisses the sheet. An IOException
                    // during loading shows a short error toast first.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            Bitmap bitmap = loadCorrectedBitmap(result.getData().getData());
                            if (selectionListener != null) {
                                selectionListener.load(bitmap);
                            }
                        } catch (IOException e) {
                            Toast.makeText(requireContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    dismiss();
                });
    }

    public final Bitmap loadCorrectedBitmap(Uri uri) throws IOException {
        // The file path is only used for EXIF orientation. The pixels come from the content URI.
        // A provider that gives no cursor, row or path leaves the bitmap as loaded.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        String photoPath = null;
        // try-with-resources closes the cursor even when reading the column fails, and it also
        // accepts a null cursor.
        try (Cursor cursor = requireContext().getContentResolver().query(uri, filePathColumn, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) {
                photoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            }
        }
        // The image is read through the content resolver and passed through ImageUtils with factor
        // 0.8 before any orientation fix.
        Bitmap bitmap = ImageUtils.resizeImageToDesiredResolution(MediaStore.Images.Media.getBitmap(requireContext().getContentResolver(),
                uri), 0.8f);
        final int orientation = photoPath == null ? ExifInterface.ORIENTATION_UNDEFINED
                : Exif.createFromFileString(photoPath).getOrientation();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: {
                return bitmap;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                // Each rotation case replaces the bitmap with the copy from
                // BitmapUtils.rotateBitmap, rotated by the angle the EXIF tag names.
                bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                bitmap = BitmapUtils.rotateBitmap(bitmap, 180);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                bitmap = BitmapUtils.rotateBitmap(bitmap, 270);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                Matrix matrix = new Matrix();
                // A scale of -1 on x mirrors the image left to right. createBitmap moves the
                // transformed result back to start at 0,0, so the size stays the same.
                matrix.preScale(-1.0f, 1.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                Matrix matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            }
        }
        // Transpose, transverse and any other orientation values reach here with the bitmap as
        // loaded.
        return bitmap;
    }
}
