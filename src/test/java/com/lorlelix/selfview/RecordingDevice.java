/*
 * Gives Robolectric tests of the recording screens the device parts they use: three shadows
 * replace the MediaRecorder, TextureView and camera device classes, and static helpers do the
 * rest. setUp grants the camera and microphone permissions and registers a front camera with a
 * single 640x480 output size. It adds camcorder profiles and installs a JVM-wide https handler
 * once. showSurface feeds a SurfaceView's holder callbacks in the order the framework uses. Each
 * https connection opened after setUp is wrapped in AndroidConnection, which records when the
 * response was asked for and then turns flush and close on the request body into no-ops.
 */
package com.lorlelix.selfview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * What a phone gives the recording screens and the host JVM lacks: a front camera (Camera2), a
 * recorder that writes the file it was told to write, a shown TextureView's SurfaceTexture, the
 * granted camera and microphone permissions, and Android's URL connections, whose request body may
 * be flushed and closed again after the response was read (the JVM's throw "closed").
 * Use with {@code @Config(shadows = {RecordingDevice.Recorder.class, RecordingDevice.Texture.class,
 * RecordingDevice.Camera.class})} and call {@link #setUp()} before the test.
 */
public final class RecordingDevice {
	/**
	 * Only static helpers and nested shadow classes are used, so no instance is ever made.
	 */
	private RecordingDevice() {
	}

	/** The recorder writes the file it was told to write once it starts. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		/**
		 * super.start() runs first, so the shadow's own recorder bookkeeping is done before the
		 * file is written.
		 */
		@Implementation
		protected void start() {
			super.start();
			// The path is the one the app passed to setOutputFile; a null path makes the
			// FileOutputStream constructor throw NullPointerException, which is not caught here.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				// Twelve fixed bytes replace any earlier content, so once recording starts the
				// file exists and is not empty for code that checks or sends it.
				out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
			} catch (IOException e) {
				// start() declares no checked exception, so a failed write becomes an unchecked
				// IllegalStateException, the exception type a real recorder throws when it cannot
				// start.
				throw new IllegalStateException(e);
			}
		}
	}

	/** A hardware-drawn TextureView has its SurfaceTexture once it is shown. */
	@Implements(TextureView.class)
	public static class Texture extends ShadowTextureView {
		/**
		 * Made on first request and kept, so every getSurfaceTexture call on the same view returns
		 * the same instance.
		 */
		private SurfaceTexture texture;

		/**
		 * Always true, so app code that tests availability before using the texture goes straight
		 * on instead of waiting for a listener callback.
		 */
		@Implementation
		protected boolean isAvailable() {
			return true;
		}

		@Implementation
		protected SurfaceTexture getSurfaceTexture() {
			if (texture == null) {
				texture = new SurfaceTexture(0);
			}
			return texture;
		}
	}

	/** As the framework does, a null handler means the calling thread's looper. */
	@Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
	public static class Camera extends ShadowCameraDeviceImpl {
		/**
		 * Only the handler argument changes; outputs and callback reach the Robolectric
		 * implementation unchanged.
		 */
		@Implementation
		protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
				throws CameraAccessException {
			// The replacement handler posts the session callbacks to the calling thread's looper,
			// which the test drives. The caller must therefore be on a thread that has a looper.
			super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
		}
	}

	/** A shown SurfaceView gets its surface: the holder's callbacks hear that it was created and sized. */
	public static void showSurface(SurfaceView view) {
		// The cast relies on Robolectric's fake holder; a holder of any other type fails with
		// ClassCastException.
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
		// Iterating over a copy lets a callback add or remove holder callbacks during
		// surfaceCreated without a ConcurrentModificationException.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// surfaceChanged follows surfaceCreated, as on a device, and uses 640x480, the same size
		// as the camera's only output size in setUp.
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);
	}

	/** Grants camera and microphone, adds a front camera with its recording profiles, and Android's URL connections. */
	public static void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// With both permissions already granted, the app's runtime permission checks pass without
		// a prompt.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
		ShadowCameraCharacteristics shadowFront = Shadow.extract(front);
		// LENS_FACING_FRONT lets app code that looks for a front-facing camera pick this one.
		shadowFront.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
		// The map holds exactly one output size, so any size choice the app makes over the
		// camera's sizes ends at 640x480.
		shadowFront.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
				StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
		// The camera is registered under id "1" with the characteristics built above.
		shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
		// QUALITY_LOW and QUALITY_480P get the same 640x480 H.264/AAC MPEG-4 profile for camera id
		// 0, so either quality the app asks for yields that size.
		for (int quality : new int[] {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_480P}) {
			ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality,
					MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1500000, 30, 640, 480,
					MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		}
		// Done last and guarded inside, so setUp may run before every test in the same JVM.
		useAndroidUrlConnections();
	}

	/**
	 * URL.setURLStreamHandlerFactory throws an Error if called a second time in the same JVM, so
	 * this flag records that the factory is in place. It is never reset.
	 */
	private static boolean androidUrlConnections;

	/** Makes https URL connections of this JVM behave as Android's do towards their request body. */
	private static synchronized void useAndroidUrlConnections() {
		// A repeat call returns at once and leaves the first factory working.
		if (androidUrlConnections) {
			return;
		}
		try {
			// A URL made before the factory keeps the JVM's own https handler for the connections.
			final URL jvmHttps = new URL("https://localhost/");
			// Returning null for every other protocol makes URL fall back to the JVM's default
			// handlers. Only URLs created after this call use the new https handler.
			URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					// Resolving the full address against jvmHttps gives a URL for the same address
					// that opens through the JVM's own https handler, so opening it does not
					// recurse into this factory. The cast expects that handler to return an
					// HttpsURLConnection.
					return new AndroidConnection((HttpsURLConnection) new URL(jvmHttps, url.toExternalForm()).openConnection());
				}

				@Override
				protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
					// The proxy variant does the same resolution and opens through the given
					// proxy.
					return new AndroidConnection((HttpsURLConnection) new URL(jvmHttps, url.toExternalForm()).openConnection(proxy));
				}
			});
		} catch (IOException e) {
			// MalformedURLException is an IOException; the fixed constant address is the only URL
			// parsed in this try block.
			throw new IllegalStateException(e);
		}
		// The flag is set only after the factory was installed, so a failure earlier leaves it
		// false.
		androidUrlConnections = true;
	}

	/** The JVM's connection, except that its request body ignores flush and close once the response was asked for. */
	private static final class AndroidConnection extends HttpsURLConnection {
		/**
		 * The JVM connection that all requests and responses really go through; the wrapper passes
		 * calls on to it.
		 */
		private final HttpsURLConnection d;
		/**
		 * Set by getInputStream, getResponseCode or getErrorStream and never cleared, so the
		 * ignoring of flush and close lasts for the rest of the connection's life.
		 */
		private boolean responded;

		AndroidConnection(HttpsURLConnection d) {
			// The superclass constructor needs a URL, but getURL is overridden to ask d, so this
			// copy is not what callers see.
			super(d.getURL());
			this.d = d;
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			// A new wrapper is returned on each call. Each wrapper reads the responded flag at the
			// moment of flush or close, so a stream taken before the response stops flushing and
			// closing once the response is asked for.
			return new FilterOutputStream(d.getOutputStream()) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					// FilterOutputStream's default array write sends one byte at a time;
					// forwarding the whole slice keeps it a single write on d's stream.
					out.write(b, off, len);
				}

				@Override
				public void flush() throws IOException {
					// Before the response this flushes normally. Afterwards it does nothing, so a
					// caller that reads the response code and then closes its request stream gets
					// no "closed" exception.
					if (!responded) {
						out.flush();
					}
				}

				@Override
				public void close() throws IOException {
					if (!responded) {
						out.close();
					}
				}
			};
		}

		@Override
		public InputStream getInputStream() throws IOException {
			// The flag is set before delegating, so flush and close are ignored even when d throws
			// here, for example on an error status.
			responded = true;
			return d.getInputStream();
		}

		@Override
		public int getResponseCode() throws IOException {
			// Asking only for the status counts as having read the response, the usual order when
			// the code is checked before the body is read.
			responded = true;
			return d.getResponseCode();
		}

		@Override
		public InputStream getErrorStream() {
			// The error body is another way of reading the response and ends request-body flushing
			// in the same way.
			responded = true;
			return d.getErrorStream();
		}

		/**
		 * These overrides forward to d unchanged, so request method, headers, timeouts, streaming
		 * modes and SSL settings set on the wrapper reach the real connection.
		 */
		@Override public void connect() throws IOException { d.connect(); }
		@Override public void disconnect() { d.disconnect(); }
		@Override public boolean usingProxy() { return d.usingProxy(); }
		@Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
		@Override public void setRequestMethod(String method) throws java.net.ProtocolException { d.setRequestMethod(method); }
		@Override public String getRequestMethod() { return d.getRequestMethod(); }
		@Override public void setChunkedStreamingMode(int chunklen) { d.setChunkedStreamingMode(chunklen); }
		@Override public void setFixedLengthStreamingMode(int contentLength) { d.setFixedLengthStreamingMode(contentLength); }
		@Override public void setFixedLengthStreamingMode(long contentLength) { d.setFixedLengthStreamingMode(contentLength); }
		@Override public void setInstanceFollowRedirects(boolean followRedirects) { d.setInstanceFollowRedirects(followRedirects); }
		@Override public boolean getInstanceFollowRedirects() { return d.getInstanceFollowRedirects(); }
		@Override public void setConnectTimeout(int timeout) { d.setConnectTimeout(timeout); }
		@Override public int getConnectTimeout() { return d.getConnectTimeout(); }
		@Override public void setReadTimeout(int timeout) { d.setReadTimeout(timeout); }
		@Override public int getReadTimeout() { return d.getReadTimeout(); }
		@Override public URL getURL() { return d.getURL(); }
		@Override public int getContentLength() { return d.getContentLength(); }
		@Override public long getContentLengthLong() { return d.getContentLengthLong(); }
		@Override public String getContentType() { return d.getContentType(); }
		@Override public String getContentEncoding() { return d.getContentEncoding(); }
		@Override public long getExpiration() { return d.getExpiration(); }
		@Override public long getDate() { return d.getDate(); }
		@Override public long getLastModified() { return d.getLastModified(); }
		@Override public String getHeaderField(String name) { return d.getHeaderField(name); }
		@Override public String getHeaderField(int n) { return d.getHeaderField(n); }
		@Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
		@Override public Map<String, List<String>> getHeaderFields() { return d.getHeaderFields(); }
		@Override public int getHeaderFieldInt(String name, int def) { return d.getHeaderFieldInt(name, def); }
		@Override public long getHeaderFieldLong(String name, long def) { return d.getHeaderFieldLong(name, def); }
		@Override public long getHeaderFieldDate(String name, long def) { return d.getHeaderFieldDate(name, def); }
		@Override public Object getContent() throws IOException { return d.getContent(); }
		@Override @SuppressWarnings("rawtypes") public Object getContent(Class[] classes) throws IOException { return d.getContent(classes); }
		@Override public Permission getPermission() throws IOException { return d.getPermission(); }
		@Override public void setDoInput(boolean doinput) { d.setDoInput(doinput); }
		@Override public boolean getDoInput() { return d.getDoInput(); }
		@Override public void setDoOutput(boolean dooutput) { d.setDoOutput(dooutput); }
		@Override public boolean getDoOutput() { return d.getDoOutput(); }
		@Override public void setAllowUserInteraction(boolean allow) { d.setAllowUserInteraction(allow); }
		@Override public boolean getAllowUserInteraction() { return d.getAllowUserInteraction(); }
		@Override public void setUseCaches(boolean usecaches) { d.setUseCaches(usecaches); }
		@Override public boolean getUseCaches() { return d.getUseCaches(); }
		@Override public void setIfModifiedSince(long ifmodifiedsince) { d.setIfModifiedSince(ifmodifiedsince); }
		@Override public long getIfModifiedSince() { return d.getIfModifiedSince(); }
		@Override public void setDefaultUseCaches(boolean defaultusecaches) { d.setDefaultUseCaches(defaultusecaches); }
		@Override public boolean getDefaultUseCaches() { return d.getDefaultUseCaches(); }
		@Override public void setRequestProperty(String key, String value) { d.setRequestProperty(key, value); }
		@Override public void addRequestProperty(String key, String value) { d.addRequestProperty(key, value); }
		@Override public String getRequestProperty(String key) { return d.getRequestProperty(key); }
		@Override public Map<String, List<String>> getRequestProperties() { return d.getRequestProperties(); }
		@Override public String getCipherSuite() { return d.getCipherSuite(); }
		@Override public Certificate[] getLocalCertificates() { return d.getLocalCertificates(); }
		@Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return d.getServerCertificates(); }
		@Override public Principal getPeerPrincipal() throws SSLPeerUnverifiedException { return d.getPeerPrincipal(); }
		@Override public Principal getLocalPrincipal() { return d.getLocalPrincipal(); }
		@Override public void setHostnameVerifier(HostnameVerifier v) { d.setHostnameVerifier(v); }
		@Override public HostnameVerifier getHostnameVerifier() { return d.getHostnameVerifier(); }
		@Override public void setSSLSocketFactory(SSLSocketFactory sf) { d.setSSLSocketFactory(sf); }
		@Override public SSLSocketFactory getSSLSocketFactory() { return d.getSSLSocketFactory(); }
		/**
		 * Forwarded so that logs and messages show the JVM connection's own description.
		 */
		@Override public String toString() { return d.toString(); }
	}
}
