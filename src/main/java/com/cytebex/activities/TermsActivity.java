/*
 * Shows a fixed terms-of-use document as styled text and does no other work. onCreate inflates the
 * layout, looks up its text view, and passes the embedded HTML string through Html.fromHtml so
 * that headings and paragraphs render as formatted text. The text is compiled into the class, so
 * it can only be changed by editing the string and rebuilding. Layout properties in the markup's
 * style attributes, such as width, margin, height and overflow, are not applied by a TextView, so
 * visual changes belong in the layout file.
 */
package com.cytebex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.cytebex.acm.R;

public class TermsActivity extends Activity{
	
	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so this
	 * refers to the activity itself.
	 */
	Context gContext = this;
	TextView trmsview;
	AsyncTask<String, String, String> loadtc;
	ProgressDialog pd;
	
	/**
	 * Adjacent string literals joined with + are folded by the Java compiler into one constant, so
	 * the whole document costs nothing to build at runtime. Tags Html.fromHtml does not know, such
	 * as the head, meta and list wrappers, are dropped while their text content is kept.
	 */
	String downloadedtxt="" , textcontent= "" +
			"<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
			"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">" +
			"</head><body>" +
			"<div data-role='page' class='wrapper' id='terms_condition'>" +
				"<div data-role='content' class='my_div' style='overflow:auto;height:100%' id='tandd'>" +
					"<ul style='width:95%; margin:20px auto 0 auto; padding:0' id='tctext'>" +
						"<li class='font_size_tc'>" +
							"<h2>Acknowledgement of Terms.</h2>" +
							"<p>When you access this app, you acknowledge that you have read the terms set forth below and understood that access to this App is subject to the provisions of the same. If you do not agree to the terms set forth here or in the Privacy Statement, you should exit this App right now.</p>" +
						"</li>" +   
						"<li class='font_size_tc'>" +
						  "<h2>Copyright.</h2>" +
						  "<p>Everything on this App is copyrighted. The copyrights are owned by Northwind Telecom or the original creator of the material. However, you are free to view, copy, print and distribute Northwind Telecom material from this App, as long as:</p>" +
						  "<p>1. The content is used/shared by Call Manager app users only.</p>" +
						  "<p>2. The content is used for non-commercial purposes only.</p>" +
						  "<p>3. Copies of any material also include the copyright notice acknowledging Northwind Telecom's ownership of the copyright in such material. </p>" +       
						"</li>" +   
						"<li class='font_size_tc'>" +
						"<h2>Trademarks.</h2>" +
						"<p> All the Trademarks in the App belong to Northwind Telecom and / or its licensors and the same cannot be used for any purposes. This does not prohibit you from merely downloading application and other material, which contains the above marks. </p>" +       
						"</li>" +   
						"<li class='font_size_tc'>" +
						"<h2>No Warranty.</h2>" +
						"<p>Material on this App is provided 'as is' and does not constitute a warranty of any kind, either express or implied. Northwind Telecom disclaims all warranties, expressed or implied. This includes but is not limited to implied warranties of merchantability, fitness for a particular purpose, and non-infringement. It also includes any expressed or implied warranties arising from any course of dealing, usage or trade practice.</p>" +       
						"</li>" +   
						"<li class='font_size_tc'>" +
						"<h2>Limitation of Liability.</h2>" +
						"<p>Northwind Telecom is not liable for any direct, indirect, special, incidental, speculative and consequential, whatsoever damages arising out of the use or the inability to use the material on this App. This includes but is not limited to the loss of data or any damage, even if Northwind Telecom was advised of the possibility of such damages.</p>" +       
						"</li>" +   
						"<li class='font_size_tc'>" +
						"<h2>Links.</h2>" +
						"<p>While this Web App may contain links to third-party Apps, Northwind Telecom is not responsible for the content of any linked Apps. Northwind Telecom provides these links as a convenience and does not endorse the companies or contents of any linked Apps.</p>" +       
						"</li>" +   
						"<li class='font_size_tc'>" +
						"<h2>Product Availability.</h2>" +
						"<p>The availability of the products described on this App, and the product descriptions, may vary from region to region. Consult your Northwind Telecom Account Executive for specific product information.</p>" +       
						"</li>" +   
						"<li class='font_size_tc'>" +
						"<h2>Your Posted Information.</h2>" +
						"<p>You are prohibited from posting or transmitting any unlawful, threatening, obscene, libelous, or otherwise offensive material. Northwind Telecom would undertake periodic review of this App to prevent uploading of offensive material however Northwind Telecom disclaims any liability to do so whether under contract, statute or the law of equity or of torts.</p>" +       
						"<p>Northwind Telecom allows you to record and create the custom profile in your own voice. For any adulterated custom profile name created and recorded, you will be solely responsible for that content. It is prohibited to transcribe copy or publish profiles in whole or in part except under the Company's permission. Northwind Telecom and Bluefield Labs (Third party App. developer) is not to be held liable in respect to the content of the profile if used in sole discretion. Northwind Telecom has full rights to change, delete and deactivate it without prior notice.</p>" +
						"</li>" +    
						"<li class='font_size_tc'>" +
						"<h2>Your Submission.</h2>" +
						"<p> Any material, information, or idea submitted or posted on this App will be considered non-confidential and non-proprietary.</p>" +       
						"</li>" + 
						"<li class='font_size_tc'>" +
						"<p>Northwind Telecom may share or otherwise use your submission for any purpose whatsoever. If any of the information submitted constitutes personal data, you agree that Northwind Telecom may transmit such personal data across national and international boundaries for any Northwind Telecom business purpose. <p>" + 
						"</li>" +    
						"<li class='font_size_tc'>" +
						"<h2>Northwind Telecom RESERVES THE RIGHT TO CHANGE, MODIFY OR UPDATE THE TERMS OF USE AT ANY TIME WITHOUT NOTICE.</h2>" +
						"</li>" +  
					"</ul>" +
				"<div id='set_margin_tc' style='width:100%; height:1px'></div>" +
				"</div>" +
			"</div>" +
			"</body></html>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before findViewById, or the lookup below finds nothing and the
		// next line throws a NullPointerException.
		setContentView(R.layout.activity_terms);
		// The layout must hold a TextView, or a subclass of it, under this id; any other view type
		// makes the cast throw a ClassCastException.
		trmsview = (TextView)findViewById(R.id.webView1);
		// The HTML is parsed again each time onCreate runs, including after the activity is
		// recreated on rotation.
		trmsview.setText(Html.fromHtml(textcontent));
	}
}
