/*
 * Decodes the picture from the uri in the launching intent and shows it. On Share, it offers that
 * same uri through the system chooser to apps that accept an image.
 */
package com.dalladex.ghosthorror;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Shows the saved picture whose file uri comes in "imageToShare-uri"; Share sends it with
 * ACTION_SEND through a chooser.
 */
public class ShareImage extends AppCompatActivity
{
    ImageView share_image;
    Button share_button;
    /**
     * Kept as a field so the Share listener sends exactly the uri the picture was loaded from.
     */
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        share_image = (ImageView) findViewById(R.id.share_image);
        share_button = (Button) findViewById(R.id.share_button);

        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        InputStream imageStream = null;
        try
        {
            imageStream = getContentResolver().openInputStream(imageUri);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        share_image.setImageBitmap(BitmapFactory.decodeStream(imageStream));

        share_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The wildcard type lets the chooser list apps that take any image format.
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Wrapping the intent in a chooser asks the user each time instead of using a
                // default app.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
