/*
 * Sets text sizes of configured views from a user-chosen size mode. The constructor parses two
 * asset XML files, one giving each type name a size for small, medium and large, the other mapping
 * view ids, optionally grouped under a parent view id, to type names, then reads the saved mode
 * from preferences. apply finds those ids under a root view and sizes each TextView for the
 * current mode, while setTextSizeMode saves a new mode and posts a font event so listeners can
 * re-apply.
 */
package com.tencent.component.theme.font;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.tencent.component.Ext;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.preference.PreferenceManager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class FontManager
{
    private static final int SIZE_MODE_DEFAULT = 1;
    public static final int TEXT_SMALL = 0;
    public static final int TEXT_MEDIUM = 1;
    public static final int TEXT_LARGE = 2;
    private static final String FONT_CONFIG = "font/config.xml";
    private static final String FONT_DEFINE = "font/define.xml";
    private static final String TAG_FONT = "font";
    private static final String TAG_TYPE = "type";
    private static final String TAG_VIEW_GROUP = "viewgroup";
    private static final String TAG_VIEW = "view";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_ID = "id";
    private static final String ATTRIBUTE_TYPE = "type";
    /**
     * Indexed by size mode: TEXT_SMALL 0 selects "small", TEXT_MEDIUM 1 "medium", TEXT_LARGE 2
     * "large"; the same strings are the size attribute names read from the define file, and the
     * length bounds the valid modes.
     */
    private static final String[] ATTRIBUTE_TEXT_SIZE = { "small", "medium", "large" };
    private final Context mContext;
    private final Object mLock = new Object();
    /**
     * Type name to its per-mode sizes; entries with an empty name are never stored.
     */
    private final HashMap<String, TextSize> mTextSizeMap;
    /**
     * Parsed config: the key is a resolved view-group id, or null for views outside any resolvable
     * group, and each value maps view ids to their attributes.
     */
    private final HashMap<Integer, SparseArray<ViewAttribute>> mApplyMap;
    /**
     * Every view of mApplyMap flattened by id for getTextSize(int); when an id appears under
     * several groups, the one met last while iterating the groups wins.
     */
    private final SparseArray<ViewAttribute> mViewAttributeMap;
    private static final String PREFERENCE_TEXT_SIZE = "text_size";
    private static final String PREFERENCE_NAME = FontManager.class.getName() + "_font";
    /**
     * Index into ATTRIBUTE_TEXT_SIZE; starts at medium and is replaced from preferences in the
     * constructor.
     */
    private int mCurrentSizeMode = 1;

    /**
     * Forwards each size change to fontInterceptorOnInterceptSetTextSize on Ext.g(); a true result
     * stops applyView from setting that size.
     */
    private final FontInterceptor mInterceptor = new FontInterceptor()
    {
        @Override
        public boolean onInterceptSetTextSize(View view, float textSize)
        {
            return Ext.g().fontInterceptorOnInterceptSetTextSize(view, textSize);
        }
    };
    private static volatile FontManager sInstance;

    /**
     * Double-checked locking on the volatile field; the context is used only by the call that
     * creates the instance, and later calls ignore it.
     */
    public static FontManager getInstance(Context context)
    {
        if (sInstance != null)
            return sInstance;

        synchronized (FontManager.class)
        {
            if (sInstance == null)
                sInstance = new FontManager(context);

            return sInstance;
        }
    }

    private FontManager(Context context)
    {
        this.mTextSizeMap = new HashMap();
        this.mApplyMap = new HashMap();
        this.mViewAttributeMap = new SparseArray();

        // Keeps the application context so the long-lived instance doesn't hold on to the caller's
        // context.
        this.mContext = context.getApplicationContext();
        loadDefine();
        loadConfig();
        loadPreference();
    }

    private void loadDefine()
    {
        FontDefineHandler handler = parseDefineXml(FONT_DEFINE);
        if (handler != null)
        {
            Iterator textSizeList = handler.getTextSizeList().iterator();
            while (textSizeList.hasNext())
            {
                TextSize target = (TextSize)textSizeList.next();
                // Skips entries with an empty type; a later type with the same name replaces the
                // earlier one.
                if ((target == null) || (!target.isValid()))
                    continue;
                this.mTextSizeMap.put(target.getType(), target);
            }
        }
    }

    private void loadConfig()
    {
        FontConfigHandler handler = parseConfigXml(FONT_CONFIG);
        if (handler != null)
        {
            HashMap target = handler.getViewAttributes();
            // The grouped form is kept for apply, and the loop below also copies each view into
            // the flat id map.
            this.mApplyMap.putAll(target);
            Iterator attributeList = target.values().iterator();
            while (attributeList.hasNext())
            {
                SparseArray needApply = (SparseArray)attributeList.next();
                if (needApply != null)
                {
                    for (int i = 0; i < needApply.size(); i++)
                        this.mViewAttributeMap.put(needApply.keyAt(i), (ViewAttribute)needApply.valueAt(i));
                }
            }
        }
    }

    /**
     * Any exception, such as a missing asset or malformed XML, is swallowed and gives null, which
     * leaves the type map empty.
     */
    private FontDefineHandler parseDefineXml(String path)
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try
        {
            FontDefineHandler handler = new FontDefineHandler();
            SAXParser parser = spf.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            InputSource is = new InputSource(this.mContext.getResources().getAssets().open(path));
            reader.parse(is);
            return handler;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    private FontConfigHandler parseConfigXml(String path)
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try
        {
            FontConfigHandler handler = new FontConfigHandler(this.mContext);
            SAXParser parser = spf.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            InputSource is = new InputSource(this.mContext.getResources().getAssets().open(path));
            reader.parse(is);
            return handler;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    private void loadPreference()
    {
        // Default 1 is TEXT_MEDIUM; a stored value outside 0 to 2 is kept and makes getTextSize
        // return 0 until a valid mode is set.
        this.mCurrentSizeMode = getPreference().getInt(PREFERENCE_TEXT_SIZE, 1);
    }

    private void storePreference()
    {
        // commit writes synchronously, and here it runs under mLock since setTextSizeMode is its
        // only caller.
        getPreference().edit().putInt(PREFERENCE_TEXT_SIZE, this.mCurrentSizeMode).commit();
    }

    private SharedPreferences getPreference()
    {
        return PreferenceManager.getGlobalPreference(this.mContext, PREFERENCE_NAME);
    }

    /**
     * Resolves a type to its size in the current mode: with small 12, medium 14, large 18 and mode
     * 1, the key is "medium" and the result 14. An empty or unknown type, an invalid mode or a
     * size missing for that mode all give 0, which applyView treats as nothing to apply.
     */
    public float getTextSize(String type)
    {
        if (isEmpty(type))
            return 0.0F;

        TextSize target = this.mTextSizeMap.get(type);

        if (target == null)
            return 0.0F;

        String attribute = getSizeAttributeForMode(this.mCurrentSizeMode);
        return attribute == null ? 0.0F : target.get(attribute).floatValue();
    }

    /**
     * Maps a view id to its configured type through the flat map; id 0 or an unconfigured id gives
     * 0.
     */
    public float getTextSize(int id)
    {
        if (id == 0)
            return 0.0F;

        ViewAttribute attribute = this.mViewAttributeMap.get(id);

        return attribute == null ? 0.0F : getTextSize(attribute.type);
    }

    /**
     * Modes outside 0 to 2 and an unchanged mode are ignored, so an event is posted only on a real
     * change; the compare, assignment and save share mLock, and the event is posted after the lock
     * is released.
     */
    public void setTextSizeMode(int mode)
    {
        if (isValidSizeMode(mode))
        {
            synchronized (this.mLock)
            {
                if (this.mCurrentSizeMode == mode)
                    return;

                this.mCurrentSizeMode = mode;

                storePreference();
            }

            notifySizeModeChanged();
        }
    }

    public int getTextSizeMode()
    {
        return this.mCurrentSizeMode;
    }

    /**
     * Views with the null group key are searched from the root itself; then each resolved group is
     * found under the root and only its own views are searched inside it, skipping groups not
     * present.
     */
    public void apply(View rootView)
    {
        if (rootView == null)
            return;

        applyView(rootView, (SparseArray)this.mApplyMap.get(null));

        for (Map.Entry entry : this.mApplyMap.entrySet())
        {
            if (entry == null)
                return;

            Integer viewGroup = (Integer)entry.getKey();
            SparseArray viewAtributes = (SparseArray)entry.getValue();
            if ((viewGroup == null) || (viewAtributes == null))
                continue;

            View viewGrp = rootView.findViewById(viewGroup.intValue());
            if (viewGrp != null)
                applyView(viewGrp, viewAtributes);
        }
    }

    /**
     * Looks up each configured id within viewGrp; findViewById also matches viewGrp itself and
     * views at any depth below it.
     */
    private void applyView(View viewGrp, SparseArray<ViewAttribute> viewAtributes)
    {
        if ((viewGrp == null) || (viewAtributes == null))
            return;
        int i = 0; for (int size = viewAtributes.size(); i < size; i++)
        {
            ViewAttribute viewAttribute = viewAtributes.valueAt(i);
            if (viewAttribute == null)
                continue;

            View view = viewGrp.findViewById(viewAttribute.id);
            if (view != null)
                applyView(view, viewAttribute);
        }
    }

    /**
     * A size of 0 means none was found and leaves the view as is; otherwise the interceptor may
     * claim the view, and only TextView instances get setTextSize, whose float form takes scaled
     * pixel units.
     */
    private void applyView(View view, ViewAttribute viewAttribute)
    {
        if ((view == null) || (viewAttribute == null))
            return;

        float size = getTextSize(viewAttribute.type);

        if (size != 0.0F)
        {
            if (this.mInterceptor != null)
            {
                if (this.mInterceptor.onInterceptSetTextSize(view, size))
                    return;
            }

            if ((view instanceof TextView))
                ((TextView)view).setTextSize(size);
        }
    }

    private String getSizeAttributeForMode(int mode)
    {
        // Returns null for an invalid mode so callers get 0 instead of indexing past the array.
        return !(isValidSizeMode(mode)) ? null : ATTRIBUTE_TEXT_SIZE[mode];
    }

    private boolean isValidSizeMode(int mode)
    {
        return (mode >= 0) && (mode < ATTRIBUTE_TEXT_SIZE.length);
    }

    private static boolean isEmpty(String src)
    {
        return (src == null) || (src.length() == 0);
    }

    /**
     * Posts code 1 from a source named "FontEvent", the same values FontEvent declares, so
     * subscribers can recognise a font change.
     */
    private void notifySizeModeChanged()
    {
        EventCenter.getInstance().post(new EventSource("FontEvent"), 1);
    }

    /**
     * Weak reference that is enqueued on the given queue once its referent is collected.
     */
    private static class Entry<T> extends WeakReference<T>
    {
        public Entry(T referent, ReferenceQueue<? super T> queue)
        {
            super(referent, queue);
        }
    }

    /**
     * ArrayList-backed last-in-first-out stack; pop and peek return null when empty instead of
     * throwing.
     */
    private static class Stack<V>
    {
        private ArrayList<V> array = new ArrayList();

        public void push(V v)
        {
            this.array.add(v);
        }

        public V pop()
        {
            int indx = this.array.size() - 1;
            return indx < 0 ? null : this.array.remove(indx);
        }

        public V peek()
        {
            int indx = this.array.size() - 1;
            return indx < 0 ? null : this.array.get(indx);
        }
    }

    /**
     * SAX handler for the config file. Elements count only between the font start and end tags; a
     * viewgroup makes its id current until its end tag, restoring the outer one afterwards, and
     * each view fills one reused attribute on start and stores a copy under the current group on
     * end.
     */
    private static class FontConfigHandler extends DefaultHandler
    {
        private final Resources mResources;
        private final String mPackageName;
        private final HashMap<Integer, SparseArray<FontManager.ViewAttribute>> mViewAttributes = new HashMap();
        private boolean mFontDomain = false;
        /**
         * Current group id, or null at top level or inside a group whose id couldn't be resolved.
         */
        private Integer mGroupId = null;
        private Stack<Integer> mGroupIdStack = new Stack();
        private FontManager.ViewAttribute mTmpAttribute = new FontManager.ViewAttribute();

        public FontConfigHandler(Context context)
        {
            super();

            this.mResources = context.getResources();

            this.mPackageName = Ext.g().getPackageNameForResource();
        }

        public HashMap<Integer, SparseArray<FontManager.ViewAttribute>> getViewAttributes() {
            return this.mViewAttributes;
        }

        public void startDocument() throws SAXException {
            super.startDocument();
        }

        public void endDocument() throws SAXException {
            super.endDocument();
        }

        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
        {
            if ("font".equalsIgnoreCase(localName))
                this.mFontDomain = true;

            if (this.mFontDomain)
            {
                int id;
                if ("viewgroup".equalsIgnoreCase(localName))
                {
                    String key = attributes.getValue("id");

                    id = 0;
                    try
                    {
                        // getIdentifier returns 0 when no id resource has this name, and
                        // storeGroupId turns 0 into a null group, so views inside an unresolvable
                        // group are filed with the top-level views.
                        id = this.mResources.getIdentifier(key, "id", this.mPackageName);
                    }
                    catch (Resources.NotFoundException e)
                    {
                    }
                    storeGroupId(id);
                }

                if ("view".equalsIgnoreCase(localName))
                {
                    // Both fields of the shared temporary are overwritten here, so nothing carries
                    // over from the previous view.
                    FontManager.ViewAttribute viewAttribute = this.mTmpAttribute;

                    String key = attributes.getValue("id");
                    String attr = attributes.getValue("type");

                    id = 0;
                    try {
                        id = this.mResources.getIdentifier(key, "id", this.mPackageName);
                    }
                    catch (Resources.NotFoundException e)
                    {
                    }
                    viewAttribute.id = id;
                    viewAttribute.type = attr;
                }
            }
        }

        public void endElement(String uri, String localName, String name) throws SAXException {
            // The flag is cleared before the checks below, so the font end tag itself is never
            // treated as a viewgroup or view.
            if ("font".equalsIgnoreCase(localName)) {
                this.mFontDomain = false;
            }
            if (this.mFontDomain) {
                if ("viewgroup".equalsIgnoreCase(localName)) {
                    restoreGroupId();
                }

                if ("view".equalsIgnoreCase(localName)) {
                    FontManager.ViewAttribute viewAttribute = this.mTmpAttribute;
                    // A view whose id resolved to 0 is dropped.
                    if (!(viewAttribute.isValid())) {
                        return;
                    }

                    Integer groupId = this.mGroupId;
                    // Copies the shared temporary because the next view overwrites it; a repeated
                    // id within one group replaces the earlier entry.
                    viewAttribute = viewAttribute.clone();
                    SparseArray target = (SparseArray)this.mViewAttributes.get(groupId);
                    if (target == null) {
                        target = new SparseArray();
                        this.mViewAttributes.put(groupId, target);
                    }
                    target.put(viewAttribute.id, viewAttribute);
                }
            }
        }

        private void storeGroupId(int id) {
            this.mGroupIdStack.push(this.mGroupId);
            // Example: nested groups A then B push null then A; closing B pops back to A, and
            // closing A back to null.
            this.mGroupId = (id == 0 ? null : Integer.valueOf(id));
        }

        private void restoreGroupId() {
            // Pops null when the stack is empty, which returns to the top-level group.
            this.mGroupId = this.mGroupIdStack.pop();
        }
    }

    /**
     * SAX handler for the define file: inside the font element, each type with a non-empty name
     * fills a reused TextSize with whichever size attributes parse as floats, and its end tag adds
     * a copy to the list.
     */
    private static class FontDefineHandler extends DefaultHandler {
        private boolean mFontDomain = false;
        private List<FontManager.TextSize> mTextSizeList = new ArrayList();
        private FontManager.TextSize mTmpTextSize = new FontManager.TextSize();

        public List<FontManager.TextSize> getTextSizeList() {
            return this.mTextSizeList;
        }

        public void startDocument() throws SAXException {
            super.startDocument();
        }

        public void endDocument() throws SAXException {
            super.endDocument();
        }

        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            if ("font".equalsIgnoreCase(localName)) {
                this.mFontDomain = true;
            }

            if (!(this.mFontDomain))
                return;

            if ("type".equalsIgnoreCase(localName))
            {
                String type = attributes.getValue("name");
                if (FontManager.isEmpty(type))
                    return;

                FontManager.TextSize textSize = this.mTmpTextSize;
                textSize.setType(type);
                String[] sizeKeys = FontManager.ATTRIBUTE_TEXT_SIZE; int i = 0;
                for (int j = sizeKeys.length; i < j; i++) {
                    String key = sizeKeys[i];
                    if (FontManager.isEmpty(key))
                        continue;

                    // A mode with no attribute is skipped, so TextSize.get later returns 0 for it.
                    String size = attributes.getValue(key);
                    if (size == null)
                        continue;
                    Float value = null;
                    try {
                        // A missing attribute gives a null string, and a malformed number makes
                        // Float.valueOf throw NumberFormatException; either way the size is
                        // skipped.
                        value = Float.valueOf(size);
                    } catch (NumberFormatException e) {
                    }
                    if (value == null)
                        continue;

                    textSize.put(key, value.floatValue());
                }
            }
        }

        public void endElement(String uri, String localName, String name) throws SAXException {
            if ("font".equalsIgnoreCase(localName)) {
                this.mFontDomain = false;
            }
            if (!(this.mFontDomain)) {
                return;
            }

            if ("type".equalsIgnoreCase(localName)) {
                FontManager.TextSize textSize = this.mTmpTextSize;
                if (!(textSize.isValid())) {
                    return;
                }

                // Clones because mTmpTextSize is reused for the next type; the clone gets its own
                // copy of the size map.
                this.mTextSizeList.add(textSize.clone());
            }
        }
    }

    /**
     * Config entry for one view: its resolved id and the type name used to look up sizes; a null
     * type makes getTextSize return 0.
     */
    private static class ViewAttribute
        implements Cloneable
    {
        public int id;
        public String type;

        public boolean isValid()
        {
            // Id 0 means the resource name wasn't resolved.
            return this.id != 0;
        }

        public ViewAttribute clone() {
            ViewAttribute viewAttribute = new ViewAttribute();
            viewAttribute.id = this.id;
            viewAttribute.type = this.type;
            return viewAttribute;
        }
    }

    /**
     * Sizes of one type keyed by the mode attribute names; the map is created on the first put.
     */
    private static class TextSize
        implements Cloneable
    {
        private String type;
        private Map<String, Float> sizeMap;

        public void setType(String type)
        {
            this.type = type;
        }

        public String getType()
        {
            return this.type == null ? "" : this.type;
        }

        public void put(String key, float size)
        {
            if (this.sizeMap == null)
                this.sizeMap = new HashMap();

            this.sizeMap.put(key, Float.valueOf(size));
        }

        public Float get(String key)
        {
            Float size = null;

            if (this.sizeMap != null)
                size = this.sizeMap.get(key);

            // A missing map or key gives 0 rather than null, so getTextSize can unbox the result
            // directly.
            return size == null ? Float.valueOf(0.0F) : size;
        }

        public boolean isValid()
        {
            return (this.type != null) && (this.type.length() > 0);
        }

        public TextSize clone()
        {
            TextSize target = new TextSize();
            target.type = this.type;

            if (this.sizeMap != null)
            {
                target.sizeMap = new HashMap();
                target.sizeMap.putAll(this.sizeMap);
            }

            return target;
        }
    }

    /**
     * Lets a caller take over size changes: returning true means the caller handled the view and
     * setTextSize is not called on it.
     */
    public static abstract interface FontInterceptor
    {
        public abstract boolean onInterceptSetTextSize(View view, float textSize);
    }

    /**
     * Identifies the event posted by notifySizeModeChanged.
     */
    public static class FontEvent
    {
        public static final int WHAT_FONT_CHANGED = 1;
        public static final String EVENT_SOURCE_NAME = "FontEvent";
    }
}
