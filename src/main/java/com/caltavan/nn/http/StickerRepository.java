/*
 * Fetches the sticker packet list and downloads each packet's zip into the sticker folder. Each
 * zip is unpacked into its own directory. The packet list is cached as JSON under "stickerJson",
 * and the result is announced with a StickerList event. A packet counts as complete when its
 * extracted data.json parses and every image path it lists exists. This check decides whether a
 * download is needed, whether a packet loads, and which cached packets loadCachedStickers emits.
 * Network and file work run on bolts background tasks, and saveStickers waits on a latch that each
 * packet's download counts down.
 */
package com.caltavan.nn.http;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.StringStore;
import com.caltavan.nn.entity.Sticker;
import com.caltavan.nn.entity.StickerImage;
import com.caltavan.nn.entity.Stickers;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.StickerResponse;
import com.caltavan.nn.ui.event.ResultState;
import com.caltavan.nn.ui.event.StickerList;
import com.caltavan.nn.utils.NiuLogger;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Web接口: 贴纸仓库
 */
public class StickerRepository implements RequestTaskManager.TaskCallback, Serializable {

    /**
     * Only successful responses are handled. A null or empty packet list posts an ERROR state; a
     * non-empty list goes to saveStickers.
     */
    private void loadPackets(final RequestCallback callback, RequestParams params) {
        RequestBuilder.create()
                .setHook(callback)
                .get("http://community.example/emoji/top/packet")
                .setParams(params)
                .setResponseClass(StickerResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            final List<Sticker> stickers = ((StickerResponse) response).getDatas();
                            if (stickers == null || stickers.isEmpty()) {
                                StickerList list = new StickerList(stickers);
                                list.setState(ResultState.ERROR);
                                EventBus.getDefault().post(list);
                            } else {
                                saveStickers(stickers);
                            }
                        }
                    }


                });
    }


    /**
     * 在异步中保存贴纸数据到数据库,贴图分包下载到本地
     *
     * @param packets 所有的贴纸数据
     */
    public static void saveStickers(final List<Sticker> packets) {
        bolts.Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // One count per packet; each downloadSticker call counts down when its work ends,
                // including after an IOException.
                CountDownLatch latch = new CountDownLatch(packets.size());
                for (Sticker p : packets) {
                    downloadSticker(latch, p);
                }
                // The list is stored and SUCCESS is posted only after every download has ended,
                // whether it succeeded or not. The full list is saved, and incomplete packets are
                // filtered out later when loading.
                latch.await();
                StringStore helper = DatabaseHelper.getAddressDao();
                // Removing and then putting replaces the previously cached packet JSON.
                helper.remove("stickerJson");
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                String json = gson.toJson(packets);
                helper.put("stickerJson", json);

                // notify UI to refresh
                StickerList stickers = new StickerList(packets);
                stickers.setState(ResultState.SUCCESS);

                EventBus.getDefault().post(stickers);
                return null;
            }
        });
    }

    /**
     * Single-packet download with no latch, for use outside saveStickers.
     */
    public static void downloadSticker(final Sticker sticker) {
        downloadSticker(null, sticker);
    }

    /**
     * 下载贴纸
     */
    public static void downloadSticker(final CountDownLatch latch, final Sticker sticker) {
        bolts.Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The zip lives directly in the sticker folder under identityFileName. It is
                // separate from the extraction directory named by identityDirName.
                File file = new File(Niuren.getSticker(), sticker.identityFileName());
                try {
                    // Packets already complete on disk skip the network entirely.
                    if (!isComplete(sticker)) {
                        URL url = new URL(sticker.getUrl());
                        URLConnection connection = url.openConnection();
                        if (connection == null) {
                            if (latch != null) {
                                latch.countDown();
                            }
                            return null;
                        }
                        int length = connection.getContentLength();
                        // A zip already on disk whose size matches the server's content length is
                        // re-extracted without downloading. For example, 5000 bytes reported and
                        // 5000 on disk means extract only. An unknown length of -1 never matches,
                        // so the zip is downloaded.
                        if (file.exists() && length == file.length()) {
                            extract(sticker);
                        } else {
                            FileOutputStream output = new FileOutputStream(file);
                            InputStream input = connection.getInputStream();
                            int bytesCopied = copyStream(input, output);
                            // Extraction is skipped only when the length is known and the copied
                            // count differs. For example, 4096 copied of 5000 is logged and left
                            // unextracted. With a length of -1, whatever was copied is extracted.
                            if (bytesCopied != length && length != -1) {
                                NiuLogger.verbose("Download incomplete bytesCopied=" + bytesCopied +
                                        ", length" + length);
                            } else {
                                extract(sticker);
                            }
                            output.close();
                        }
                    }

                } catch (IOException err) {
                    err.printStackTrace();
                }
                if (latch != null) {
                    latch.countDown();
                }
                return null;
            }
        });
    }

    /**
     * Stops at the first incomplete packet; an empty list counts as complete.
     */
    private static boolean areAllComplete(List<Sticker> stickers) {

        boolean complete = true;
        for (Sticker s : stickers) {
            complete = complete && isComplete(s);
            if (!complete) {
                break;
            }
        }
        return complete;
    }

    /**
     * Any failure to read, parse or walk the data file is caught and reported as incomplete. A
     * data file that lists no images counts as complete.
     */
    private static boolean isComplete(Sticker s) {

        try {
            String dataJson = readDataJson(s);
            JsonReader jsonReader = new JsonReader(new StringReader(dataJson));
            // Lenient mode lets Gson accept input that strict JSON parsing would reject.
            jsonReader.setLenient(true);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            Stickers sticker = gson.fromJson(jsonReader, Stickers.class);
            List<StickerImage> images = sticker.getData();
            File root = getStickerDir(s);
            for (StickerImage i : images) {
                File raw = new File(root, i.getPath());
                if (!raw.exists()) {
                    return false;
                }
            }
            return true;
        } catch (Exception err) {
            err.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null when the packet is incomplete or its data file fails to parse.
     */
    public static Stickers loadStickers(Sticker sticker) {
        Stickers stickers = null;
        try {
            if (isComplete(sticker)) {
                String json = readDataJson(sticker);
                JsonReader reader = new JsonReader(new StringReader(json));
                reader.setLenient(true);
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                stickers = gson.fromJson(reader, Stickers.class);
            }


        } catch (Exception err) {
            err.printStackTrace();
        }
        return stickers;
    }

    public static File getStickerDir(Sticker sticker) {
        return new File(Niuren.getSticker(), sticker.identityDirName());
    }

    /**
     * Searches the packet's images linearly by id. Returns null when the packet cannot be loaded
     * or no id matches.
     */
    public static StickerImage findImage(Sticker sticker, String id) {

        Stickers stickers = loadStickers(sticker);
        if (stickers != null && stickers.getData() != null) {
            for (StickerImage i : stickers.getData()) {
                if (i.getId().equals(id)) {
                    return i;
                }
            }
        }
        return null;
    }

    public static File getStickersDir(Stickers stickers) {
        return new File(Niuren.getSticker(), stickers.identityDirName());
    }

    /**
     * 从本地中获取保存的贴纸数据
     */
    public static String readDataJson(Sticker s) {
        try {
            File extractedDir = getStickerDir(s);
            // A missing directory falls through to the "{}" fallback, which callers then parse.
            if (extractedDir.exists()) {
                File data = new File(extractedDir, "data.json");
                FileInputStream fin = new FileInputStream(data);
                byte[] buffer = new byte[2048];
                StringBuilder json = new StringBuilder();
                while (fin.read(buffer) != -1) {
                    json.append(new String(buffer, Charset.forName("UTF-8")));
                }

                return json.toString();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "{}";
    }

    public static void extract(Sticker s) {
        File file = new File(Niuren.getSticker(), s.identityFileName());
        File extractedDir = getStickerDir(s);
        // The target directory is created before unzipping, so unzip can resolve paths inside it.
        extractedDir.mkdirs();
        unzip(file.getPath(), extractedDir.getPath());
    }

    private static void unzip(String zip, String extractTo) {
        try {
            FileInputStream fin = new FileInputStream(zip);
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
            // The trailing separator makes the prefix check reject entries that resolve outside
            // the directory. This includes sibling names: with base ".../abc/", a path of
            // ".../abcd/x" fails. Entries such as "../x" are skipped.
            String basePath = new File(extractTo).getCanonicalPath() + File.separator;
            ZipEntry entry;
            int size;
            while ((entry = zin.getNextEntry()) != null) {
                // Each entry has its own try, so one bad entry does not stop the remaining ones.
                try {
                    byte[] buffer = new byte[2048];
                    String path = entry.getName();
                    File file = new File(extractTo, path);
                    if (!file.getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent directories are created for file entries whose directory entry is
                    // absent or comes later in the zip.
                    File parent = new File(file.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    BufferedOutputStream bout = new BufferedOutputStream(out, buffer.length);
                    while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
                        bout.write(buffer, 0, size);
                    }
                    bout.flush();
                    bout.close();

                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            zin.close();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Returns the number of bytes copied. After an IOException it returns the count so far, which
     * then mismatches the expected length. Both streams are closed, including the output passed
     * in.
     */
    private static int copyStream(InputStream in, OutputStream out) {
        byte buffer[] = new byte[8192];
        BufferedInputStream bin = new BufferedInputStream(in, buffer.length);
        BufferedOutputStream bout = new BufferedOutputStream(out, buffer.length);
        int bytesRead = 0;
        int totalBytesRead = 0;
        try {
            while ((bytesRead = bin.read(buffer, 0, buffer.length)) != -1) {
                bout.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
            }
            bout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalBytesRead;
    }

    /**
     * Reads the cached JSON when subscribed and emits one list of the complete packets, then
     * completes. When nothing is cached, Gson returns null and an empty list is emitted.
     */
    public static Observable<List<Sticker>> loadCachedStickers() {
        return Observable.create(new ObservableOnSubscribe<List<Sticker>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Sticker>> emitter) throws Exception {
                String json = DatabaseHelper.getAddressDao().get("stickerJson");
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                Type type = new TypeToken<List<Sticker>>() {
                }.getType();
                List<Sticker> stickers = gson.fromJson(json, type);

                List<Sticker> validate = new ArrayList<>();
                if (stickers != null && stickers.size() > 0) {
                    for (int i = 0; i < stickers.size(); i++) {
                        Sticker sticker = stickers.get(i);
                        if (isComplete(sticker)) {
                            validate.add(sticker);
                        }
                    }
                }
                emitter.onNext(validate);
                emitter.onComplete();
            }
        });
    }


    @Override
    public void onTask(RequestTaskManager.Task task) {
        // Only the packet path is handled; other paths are ignored.
        switch (RequestTaskManager.pathOf(task.url)) {
            case "/emoji/top/packet": {
                loadPackets(task.callback, task.params);
                break;
            }
            default:
                break;
        }
    }
}
