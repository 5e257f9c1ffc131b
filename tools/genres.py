#!/usr/bin/env python3
"""Writes src/main/res in its plainest working form from what the code uses (a developer tool; its output is committed).
Layouts come from the view-binding classes (root, ids and view classes; <include> for nested bindings, <merge> for
bindings that inflate into their parent) plus the few layouts the code inflates without a binding (EXTRA_LAYOUTS);
values hold every name of the first commit's R and every other R name the code reads that no library defines.
Missing art is a small one-colour PNG per name (a colour derived from the name; state variants such as _selected
differ in shade; a name that says transparent is transparent, as is such a colour). Run `mvn -o -q generate-sources` once first: the AARs' R.txt under target/aapt2 tell library names."""
import glob, hashlib, os, re, shutil, struct, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
APP = os.path.join(SRC, 'com/fenrovex/cebm/miniprint/android/us')
RES = os.path.join(ROOT, 'src/main/res')
US = 'com.fenrovex.cebm.miniprint.android.us'

# layouts inflated without a binding: name -> (root class, [(id, class)])
EXTRA_LAYOUTS = {
    'dialog_font_text_sticker': ('FrameLayout', [('rvFonts', 'androidx.recyclerview.widget.RecyclerView')]),
    'dialog_pick_frame': ('LinearLayout', [('imgDiscard', 'ImageView'), ('rvDefaultColor', 'androidx.recyclerview.widget.RecyclerView'),
                                           ('rvFrameColor', 'androidx.recyclerview.widget.RecyclerView')]),
    'fragment_collage': ('LinearLayout', [('tabLayout', 'com.google.android.material.tabs.TabLayout'),
                                          ('viewPager', US + '.scenes.collage.NonSwipeViewPager')]),
    'fragment_printer_settings': ('LinearLayout', [('rvSettings', 'androidx.recyclerview.widget.RecyclerView'),
                                                   ('btnUpgrade', US + '.scenes.common.LabelView'),
                                                   ('txtSubTitle', US + '.scenes.common.LabelView')]),
    'fragment_sdcard_image_view': ('FrameLayout', [('imageContainer', 'FrameLayout'), ('ivImage', 'ImageView'), ('btnBack', 'ImageView'),
                                                   ('btnDelete', 'ImageView'), ('btnPrint', 'ImageView'), ('btnRotate', 'ImageView'),
                                                   ('viewDownload', 'View')]),
    'fragment_voice_camera_screen': ('FrameLayout', [('camera_voice_recyclerView', 'androidx.recyclerview.widget.RecyclerView')]),
    'item_add_printer': ('FrameLayout', []),
    'item_preview_collage': ('RelativeLayout', [('frameIndicator', US + '.scenes.collage.FrameIndicatorView')], 'item_preview_collage_container'),
    'item_printer': ('LinearLayout', [('itemPrinterView', 'LinearLayout'), ('item_show_more', 'LinearLayout'), ('ivBattery', US + '.scenes.common.PrinterBatteryView'),
                                      ('ivRemove', 'ImageView'), ('ivShowMore', 'ImageView'), ('lineCameraVoid', 'View'),
                                      ('lineProductInfo', 'View'), ('linearTimer', 'LinearLayout'), ('title_timer', 'TextView'),
                                      ('tvDeviceName', 'TextView'), ('viewUnderLine', 'View')]),
    'item_recycler_camera_voice': ('LinearLayout', [('btn_default', 'TextView'), ('btn_audio_one', 'TextView'), ('btn_audio_two', 'TextView'),
                                                    ('btn_audio_three', 'TextView'), ('img_icon_delete', 'ImageView'),
                                                    ('img_icon_start_record', 'ImageView'), ('img_icon_play_record', 'ImageView'),
                                                    ('img_icon_fill_set_record', 'ImageView'), ('txt_title', 'TextView'),
                                                    ('imageHomeScreen', 'ImageView')]),
    'progressbar_upload_file': ('LinearLayout', [('progress_bar', 'ProgressBar'), ('loaded_data', 'TextView'), ('title', 'TextView')]),
    'view_bottombar': ('LinearLayout', [('imgBasic', 'ImageView'), ('imgEffects', 'ImageView'), ('imgScreen', 'ImageView'),
                                        ('rltChoose', 'RelativeLayout'), ('rltResult', 'RelativeLayout'),
                                        ('recycleview', 'androidx.recyclerview.widget.RecyclerView')]),
}
# ids that code outside the binding looks up in a binding's layout: layout -> [(id, class)]
EXTRA_IDS = {
    'choose_device_action_sheet': [('loadingContainer', 'FrameLayout'), ('tvNoDevicesFound', 'TextView'), ('viewLoadingFindDevices', 'View')],
    'day_view': [('calendar_day_button', US + '.scenes.common.LabelView')],
    'fragment_bottom_sheet_dialog': [('btnSend', 'ImageView')],
    'dialog_printing': [('printingDialog', 'FrameLayout'), ('sendingProgress', 'androidx.constraintlayout.widget.ConstraintLayout')],
    'fragment_collage_selector': [('pleaseSelectMoreImages', US + '.scenes.common.LabelView'), ('btnPrint', 'ImageView'),
                                  ('btnSplit', 'ImageView'), ('btnTemplateOverlay', 'ImageView')],
    'fragment_print_history': [('photoPreview', 'ImageView')],
    'fragment_print_queue': [('status_print_image', 'ImageView')],
    'item_collage_template': [('selectedBackground', 'View')],
    'item_printer_device': [('ivAddDevice', 'ImageView'), ('ivCheckConnected', 'ImageView'), ('tvPrinterName', 'TextView')],
    'item_scan_new_device': [('ivAddDevice', 'ImageView'), ('ivCheckConnected', 'ImageView'), ('tvPrinterName', 'TextView')],
    'media_viewer_preview_item': [('ivPreview', 'ImageView')],
    'item_recycle_pdf': [('img', 'ImageView')],
    'fragment_album_viewer_screen': [('ivViewerMedia', 'ImageView'), ('albumPreview', 'ImageView')],
    'dialog_text_compose': [('btnAdd', 'ImageView'), ('btnClose', 'ImageView')],
}
# views whose code gives them a parent's layout params the binding does not name: layout -> {id: parent class}
PARENTS = {
    'fragment_bottom_sheet_dialog': {'rvItems': 'FrameLayout'},
    'item_sticker': {'ivSticker': 'FrameLayout'},
}
# lists whose code sets no layout manager: layout -> ids that get a vertical LinearLayoutManager
LAYOUT_MANAGERS = {
    'dialog_font_text_sticker': ['rvFonts'],
    'fragment_printer_information': ['rvSettings'],
    'fragment_printer_settings': ['rvSettings'],
    'fragment_printers': ['rvPrinters'],
    'fragment_printers_view': ['rvPrintersView'],
    'fragment_sdcard_browser': ['rvListFolderSDcard'],
}
# rows of vertical lists: their height is their content's, not the list's
ROWS = ('folder_view', 'item_dialog_list', 'item_information_printer', 'item_printer_view', 'item_recycler_notification')
SINGLE_CHILD = {'ScrollView', 'HorizontalScrollView', 'androidx.core.widget.NestedScrollView'}
CONTAINER = ('FrameLayout', 'FragmentContainerView', 'RecyclerView', 'ViewPager', 'ViewPager2', 'NonSwipeViewPager', 'ScrollView')
TEXTY = ('LabelView', 'TextView', 'Button', 'AutoSizeLabelView', 'CheckBox', 'EditText')


def camel(s):
    return re.sub(r'_([a-zA-Z0-9])', lambda m: m.group(1).upper(), s)


def snake(s):
    return re.sub(r'(?<!^)(?=[A-Z])', '_', s).lower()


def read_r():
    """type -> {name: value} of the first commit's R (styleables: 'styleable' -> {name: index or [ids]})."""
    text = open(os.path.join(APP, 'R.java')).read()
    r = {}
    parts = re.split(r'static (?:final )?class (\w+) \{', text)
    for t, body in zip(parts[1::2], parts[2::2]):
        d = r.setdefault(t, {})
        for f in re.finditer(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
            d[f.group(1)] = int(f.group(2), 0)
        for f in re.finditer(r'int\[\] (\w+) = \{([^}]*)\}', body):
            d[f.group(1)] = [int(x, 0) for x in f.group(2).replace(',', ' ').split()]
    return r


def code_names():
    """type -> set of names that the code reads from the app R (and the sticker package's R, linked from the same table)."""
    used = {}
    pat = re.compile(r'(?<![\w])((?:[a-z_][\w]*\.)*)R\.(\w+)\.(\w+)')
    for path in glob.glob(SRC + '/**/*.*', recursive=True):
        if not path.endswith(('.kt', '.java')) or os.path.basename(path) == 'R.java':
            continue
        text = open(path, encoding='utf-8', errors='replace').read()
        lib_r = re.search(r'^import (android|androidx|com\.google)[\w.]*\.R;?$', text, re.M)
        for m in pat.finditer(text):
            prefix = m.group(1)
            if prefix in ('android.',) or (prefix and not prefix.startswith(('com.fenrovex', 'com.obnofen'))):
                continue
            if not prefix and lib_r:
                continue
            used.setdefault(m.group(2), set()).add(m.group(3))
    return used


def library_names():
    names = set()
    for f in glob.glob(os.path.join(ROOT, 'target/aapt2/aar/*/R.txt')):
        for line in open(f):
            t = line.split()
            if len(t) >= 3:
                names.add((t[1], t[2]))
    if not names:
        raise SystemExit('run `mvn -o -q generate-sources` first: target/aapt2/aar/*/R.txt lists the library names')
    return names


def parse_binding(path):
    text = open(path).read()
    imports = {m.group(1).rsplit('.', 1)[1]: m.group(1) for m in re.finditer(r'^import ([\w.]+);', text, re.M)}
    lay = re.search(r'inflater\.inflate\(R\.layout\.(\w+), parent(, false)?\)', text)
    merge = lay.group(2) is None
    root_t = re.search(r'private final (\w+) rootView_?;', text).group(1)
    fields = re.findall(r'(@Nullable|@NonNull)?\s*public final (\w+) (\w+);', text)
    ids = re.findall(r'R\.id\.(\w+)', text)
    root_field = re.search(r'(\w+) (\w+) = \(\1\) rootView;', text)
    views, root_id = [], None
    by_var = {m.group(2): m.group(1) for m in re.finditer(r'R\.id\.(\w+);\s*\w+ (\w+) =', text)}
    for ann, t, name in fields:
        if (root_field and name == root_field.group(2)) or (name == 'rootView' and 'rootView_;' in text):
            root_id = next((i for i in ids if camel(i) == name), name)
            continue
        vid = next((i for i in ids if i == name or camel(i) == name), None) or by_var.get(name)
        if vid is None:
            print('no id for', os.path.basename(path), name)
            continue
        if t.endswith('Binding') and t not in imports:
            views.append((vid, 'include', snake(t[:-len('Binding')])))
        else:
            views.append((vid, imports.get(t, t), None))
    return lay.group(1), merge, imports.get(root_t, root_t), root_id, views


def tag(cls):
    for p in ('android.widget.', 'android.view.', 'android.webkit.'):
        if cls.startswith(p):
            return cls[len(p):]
    return cls


def layout_xml(root, root_id, views, merge, parents={}, managers=(), row=False):
    ns = ' xmlns:android="http://schemas.android.com/apk/res/android"'
    if managers:
        ns += ' xmlns:app="http://schemas.android.com/apk/res-auto"'
    wrap = 'android:layout_width="match_parent" android:layout_height="' + ('wrap_content"' if row else 'match_parent"')

    def size(t, parent):
        if t.endswith(CONTAINER):  # containers take the width, and in a column share the height
            return 'android:layout_width="match_parent" ' + ('android:layout_height="0dp" android:layout_weight="1"'
                                                            if tag(parent) == 'LinearLayout' else 'android:layout_height="match_parent"')
        return 'android:layout_width="wrap_content" android:layout_height="wrap_content"'
    kids = []
    for vid, cls, inc in views:
        if cls == 'include':
            kids.append(f'<include android:id="@+id/{vid}" layout="@layout/{inc}" '
                        'android:layout_width="wrap_content" android:layout_height="wrap_content" />')
            continue
        t = tag(cls)
        text = f' android:text="{vid}"' if t.endswith(TEXTY) and not t.endswith('EditText') else ''
        if vid in managers:
            text += ' app:layoutManager="androidx.recyclerview.widget.LinearLayoutManager"'
        parent = parents.get(vid)
        if parent:  # the view in the parent its code casts its layout params to
            kids.append(f'<{parent} {size(parent, root)}>')
            kids.append(f'    <{t} android:id="@+id/{vid}" {size(t, parent)}{text} />')
            kids.append(f'</{parent}>')
            continue
        kids.append(f'<{t} android:id="@+id/{vid}" {size(t, root)}{text} />')
    if merge:
        return f'<merge{ns}>\n' + ''.join(f'    {k}\n' for k in kids) + '</merge>\n'
    rid = f' android:id="@+id/{root_id}"' if root_id else ''
    t = tag(root)
    if t in SINGLE_CHILD and kids:
        kids = ['<LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">'] + \
               ['    ' + k for k in kids] + ['</LinearLayout>']
    if t == 'LinearLayout':
        rid += ' android:orientation="vertical"'
    if not kids:
        return f'<{t}{ns}{rid} {wrap} />\n'
    return f'<{t}{ns}{rid} {wrap}>\n' + ''.join(f'    {k}\n' for k in kids) + f'</{t}>\n'


def colour(name, shade=0):
    h = hashlib.md5(re.sub(r'_(selected|unselected|active|inactive|disable|disabled|enable|enabled|on|off|pressed|press|normal|'
                           r'checked|unchecked|focus|focused|select|unselect)$', '', name).encode()).digest()
    r, g, b = (60 + h[0] % 160, 60 + h[1] % 160, 60 + h[2] % 160)
    if re.search(r'_(selected|active|enable|enabled|on|pressed|press|checked|focus|focused|select)$', name):
        r, g, b = min(255, r + 70), min(255, g + 70), min(255, b + 70)
    elif re.search(r'_(unselected|inactive|disable|disabled|off|unchecked|unselect)$', name):
        r, g, b = r // 2, g // 2, b // 2
    return r, g, b


def png(rgb, size=8):
    """One colour, or with rgb None fully transparent (RGBA, alpha 0)."""
    px, kind = (bytes(rgb), 2) if rgb else (bytes(4), 6)
    raw = b''.join(b'\0' + px * size for _ in range(size))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, kind, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def transparent(name):
    """A name that says transparent is transparent."""
    return 'transparent' in name.lower()


def format_args():
    """string name -> number of format arguments that getString(R.string.x, ...) passes."""
    n = {}
    for path in glob.glob(SRC + '/**/*.*', recursive=True):
        if not path.endswith(('.kt', '.java')):
            continue
        text = open(path, encoding='utf-8', errors='replace').read()
        for m in re.finditer(r'getString\(\s*R\.string\.(\w+)\s*,', text):
            depth, i, args = 0, m.end(), 1
            while i < len(text):
                c = text[i]
                if c in '([{':
                    depth += 1
                elif c in ')]}':
                    if depth == 0:
                        break
                    depth -= 1
                elif c == ',' and depth == 0:
                    args += 1
                i += 1
            n[m.group(1)] = max(n.get(m.group(1), 0), args)
    return n


def dimen(name):
    if re.search(r'text|font', name, re.I) and 'min' in name:
        return '8sp'  # below the default text size: auto-size needs min < max
    if re.search(r'text|font', name, re.I):
        return '14sp'
    if re.search(r'stroke|line|border|elevation|corner|radius', name, re.I):
        return '2dp'
    if re.search(r'margin|padding|space|offset', name, re.I):
        return '8dp'
    return '48dp'


def integer(name):
    for k, v in (('duration', 300), ('time', 300), ('column', 3), ('max', 100), ('default', 50), ('weight', 1), ('rotation', 0)):
        if k in name:
            return v
    return 1


def anim(name):
    ns = 'xmlns:android="http://schemas.android.com/apk/res/android" android:duration="@integer/animation_change_screen_time"'
    for k, (a, b) in {'slide_in_left': ('-100%', '0'), 'slide_in_right': ('100%', '0'), 'slide_out_left': ('0', '-100%'),
                      'slide_out_right': ('0', '100%')}.items():
        if k in name:
            return f'<translate {ns} android:fromXDelta="{a}" android:toXDelta="{b}" />\n'
    for k, (a, b) in {'slide_in_bottom': ('100%', '0'), 'slide_in_top': ('-100%', '0'), 'slide_out_bottom': ('0', '100%'),
                      'slide_out_top': ('0', '-100%'), 'from_bottom_to_top': ('100%', '0'), 'from_top_to_bottom': ('0', '100%')}.items():
        if k in name:
            return f'<translate {ns} android:fromYDelta="{a}" android:toYDelta="{b}" />\n'
    out = 'out' in name or 'close_exit' in name or 'open_exit' in name or 'hide' in name
    return f'<alpha {ns} android:fromAlpha="{0 if not out else 1}" android:toAlpha="{1 if not out else 0}" />\n'


ATTR_FORMAT = [(r'color|Color', 'color'), (r'duration|Interval|interval|Weight|weight|type_resize|SampleFactor', 'integer'),
               (r'^(is|auto|menuView|layout_can|cp_show|infinity|shadowOffset.*ByPixel|shadowRadiusByPixel)', 'boolean'),
               (r'^src$', 'reference'), (r'Font$', 'string')]


def attr_format(name):
    for p, f in ATTR_FORMAT:
        if re.search(p, name):
            return f
    return 'dimension'


def main():
    r = read_r()
    used = code_names()
    lib = library_names()
    want = {t: set(v) for t, v in r.items() if t != 'styleable'}
    for t, names in used.items():
        if t == 'styleable':
            continue
        want.setdefault(t, set()).update(n for n in names if (t, n) not in lib or n in r.get(t, {}))
    want['attr'].discard('scrimBackground')  # Material's attr: the app does not redeclare it
    # layouts already written are kept as they are: their views were placed and nested by hand as their code expects
    kept = {os.path.basename(p)[:-4]: open(p).read() for p in glob.glob(os.path.join(RES, 'layout', '*.xml'))}
    if os.path.isdir(RES):
        shutil.rmtree(RES)
    os.makedirs(RES)

    def write(rel, text, mode='w'):
        p = os.path.join(RES, rel)
        os.makedirs(os.path.dirname(p), exist_ok=True)
        with open(p, mode) as f:
            f.write(text)

    # layouts
    layouts, layout_ids = {}, set()
    for path in sorted(glob.glob(os.path.join(APP, 'databinding/*Binding.java'))):
        name, merge, root, root_id, views = parse_binding(path)
        views += [v + (None,) for v in EXTRA_IDS.get(name, []) if v[0] not in {x[0] for x in views}]
        layouts[name] = layout_xml(root, root_id, views, merge, PARENTS.get(name, {}), LAYOUT_MANAGERS.get(name, ()), name in ROWS)
        layout_ids.update([root_id] if root_id else [])
        layout_ids.update(v[0] for v in views)
    for name, spec in EXTRA_LAYOUTS.items():
        root, views = spec[0], [(i, c, None) for i, c in spec[1]]
        layouts[name] = layout_xml(root, spec[2] if len(spec) > 2 else None, views, False, PARENTS.get(name, {}),
                                   LAYOUT_MANAGERS.get(name, ()))
        layout_ids.update(v[0] for v in views)
    for name in sorted(want.get('layout', ())):
        layouts.setdefault(name, layout_xml('FrameLayout', None, [], False))
    layouts.update(kept)
    for name, text in layouts.items():
        write(f'layout/{name}.xml', text)
    want['id'] = (want.get('id', set()) - {n for t, n in lib if t == 'id'} | layout_ids) | {'logOutItem'}

    # values
    fmt = format_args()
    esc = lambda s: s.replace("'", "\\'")
    v = ['<resources>']
    for n in sorted(want.get('string', ())):
        words = esc(n.replace('_', ' '))
        args = ' '.join(f'%{i}$s' for i in range(1, fmt.get(n, 0) + 1))
        v.append(f'    <string name="{n}" formatted="false">{words}{" " + args if args else ""}</string>')
    v.append('</resources>\n')
    write('values/strings.xml', '\n'.join(v))
    v = ['<resources>']
    v += [f'    <color name="{n}">#{"00000000" if transparent(n) else "%02X%02X%02X" % colour(n)}</color>' for n in sorted(want.get('color', ()))]
    v += [f'    <dimen name="{n}">{dimen(n)}</dimen>' for n in sorted(want.get('dimen', ()))]
    v += [f'    <integer name="{n}">{integer(n)}</integer>' for n in sorted(want.get('integer', ()))]
    v += [f'    <item type="id" name="{n}" />' for n in sorted(want['id'])]
    fr = {'fromXDelta_slide_in_left': '-100%', 'fromXDelta_slide_in_right': '100%', 'fromYDelta_slide_in_bottom': '100%',
          'fromYDelta_slide_in_top': '-100%', 'toXDelta_slide_out_left': '-100%', 'toXDelta_slide_out_right': '100%',
          'toYDelta_slide_out_bottom': '100%', 'toYDelta_slide_out_top': '-100%'}
    v += [f'    <fraction name="{n}">{fr.get(n, "100%")}</fraction>' for n in sorted(want.get('fraction', ()))]
    # arrays: default colours; audio paths are the asset sounds the code names (src/main/assets/sounds); sticker shapes are drawables
    v.append('    <integer-array name="default_colors">' + ''.join(
        f'<item>{int(c, 16) - (1 << 32)}</item>' for c in ('FFFFFFFF', 'FF000000', 'FFE53935', 'FFFDD835', 'FF43A047', 'FF1E88E5', 'FF8E24AA')) + '</integer-array>')
    for n in sorted(x for x in want['array'] if x.startswith('list_path_default_audio')):
        kind = re.sub(r'^list_path_default_audio_|_pluto_A_II$', '', n)
        model = '_pluto_A_II' if n.endswith('pluto_A_II') else ''
        files = [f'{kind}{model}_default_{i}' for i in range(1, {'power_off': 3}.get(kind, 4) + 1)]
        v.append(f'    <string-array name="{n}">' + ''.join(f'<item>sounds/camera_voice_{f}.wav</item>' for f in files) + '</string-array>')
    shapes = sorted(x for x in want['drawable'] if 'shape' in x)[:6] or ['sticker_shape']
    v.append('    <array name="list_icon_custom_sticker_shapes">' + ''.join(f'<item>@drawable/{s}</item>' for s in shapes) + '</array>')
    # styleables: the first commit's (attrs in id order) and the index names the code reads that R lacks
    attr_by_id = {i: n for n, i in r['attr'].items()}
    styleables = {}
    for n, ids in r['styleable'].items():
        if isinstance(ids, list):
            styleables[n] = [attr_by_id[i] for i in ids]
    for n in sorted(used.get('styleable', ())):
        if '_' in n:
            s, a = n.split('_', 1)
            if a not in styleables.setdefault(s, []):
                styleables[s].append(a)
    for s in sorted(styleables):
        v.append(f'    <declare-styleable name="{s}">')
        v += [f'        <attr name="{a}" format="{attr_format(a)}" />' for a in styleables[s]]
        v.append('    </declare-styleable>')
    declared = {a for s in styleables.values() for a in s}
    v += [f'    <attr name="{a}" format="{attr_format(a)}" />' for a in sorted(want['attr'] - declared)]
    # styles: the app themes on MaterialComponents (NoActionBar), the rest plain
    themes = {'AppTheme': 'Theme.MaterialComponents.Light.NoActionBar', 'AppTheme_NoActionBar': 'Theme.MaterialComponents.Light.NoActionBar',
              'SplashTheme': 'Theme.MaterialComponents.Light.NoActionBar', 'EULATheme': 'Theme.MaterialComponents.Light.NoActionBar',
              'Theme_Transparent': 'Theme.MaterialComponents.Light.NoActionBar', 'NoActionBarDialog': 'Theme.MaterialComponents.Light.Dialog',
              'BottomSheetDialogTheme': 'Theme.MaterialComponents.Light.BottomSheetDialog',
              'BaseBottomSheetDialog': 'Theme.MaterialComponents.Light.BottomSheetDialog',
              'AppTheme_AppBarOverlay': 'ThemeOverlay.AppCompat.Dark.ActionBar', 'AppTheme_PopupOverlay': 'ThemeOverlay.AppCompat.Light'}
    for n in sorted(want['style']):
        if n in themes:
            items = '<item name="colorPrimary">@color/colorPrimary</item>' if 'colorPrimary' in want['color'] else ''
            if n == 'Theme_Transparent':
                items += '<item name="android:windowIsTranslucent">true</item><item name="android:windowBackground">@android:color/transparent</item>'
            v.append(f'    <style name="{n}" parent="{themes[n]}">{items}</style>')
        else:
            v.append(f'    <style name="{n}" />')
    v.append('</resources>\n')
    write('values/values.xml', '\n'.join(v))

    for n in sorted(want.get('anim', ())):
        write(f'anim/{n}.xml', anim(n))
    for n in sorted(want.get('drawable', ())):
        # a transparent one is a 48 px box: a text sticker takes its starting size from its transparent background
        write(f'drawable/{n}.png', png(None, 48) if transparent(n) else png(colour(n)), 'wb')
    for n in sorted(want.get('mipmap', ())):
        write(f'mipmap/{n}.png', png(colour(n), 48), 'wb')
    font = '/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'
    for n in sorted(want.get('font', ())):
        os.makedirs(os.path.join(RES, 'font'), exist_ok=True)
        shutil.copy(font, os.path.join(RES, f'font/{n}.ttf'))
    menus = {'log_out_menu': ['logOutItem'], 'menu_print_queue': ['action_container', 'activity_chooser_view_content']}
    for n in sorted(want.get('menu', ())):
        items = ''.join(f'    <item android:id="@id/{i}" android:title="{i}" />\n' for i in menus.get(n, []))
        write(f'menu/{n}.xml', f'<menu xmlns:android="http://schemas.android.com/apk/res/android">\n{items}</menu>\n')
    write('xml/provider_paths.xml', '<paths>\n    <external-path name="external" path="." />\n    <files-path name="files" path="." />\n'
                                    '    <cache-path name="cache" path="." />\n</paths>\n')
    print({t: len(n) for t, n in want.items()}, len(layouts), 'layouts')


def pin():
    """Writes src/main/res-stable-ids.txt: the ids the last link gave to the app's names that the first commit's R lacks, so they
    keep them; CollageSelectorView's number 0x7f0b0306 goes to rvTemplateImages, and new attrs go after every other attr,
    so the first commit's styleable indexes stay."""
    r, lib = read_r(), library_names()
    ids = {}
    for line in open(os.path.join(ROOT, 'target/aapt2/emitted-ids.txt')):
        name, value = line.split(' = ')
        t, n = name.split(':', 1)[1].split('/')
        ids[(t, n)] = int(value, 16)
    new = {k: v for k, v in ids.items() if k not in lib and k[1] not in r.get(k[0], {})}
    holder = next((k for k, v in new.items() if v == 0x7f0b0306), None)
    if holder:
        new[holder] = new[('id', 'rvTemplateImages')]
    new[('id', 'rvTemplateImages')] = 0x7f0b0306
    top = max(v for (t, _), v in ids.items() if t == 'attr')
    for i, k in enumerate(sorted(k for k in new if k[0] == 'attr')):
        new[k] = top + 1 + i
    with open(os.path.join(ROOT, 'src/main/res-stable-ids.txt'), 'w') as f:
        f.writelines(f'{US}:{t}/{n} = 0x{v:08x}\n' for (t, n), v in sorted(new.items(), key=lambda kv: kv[1]))


if __name__ == '__main__':
    import sys
    pin() if sys.argv[1:] == ['--pin'] else main()
