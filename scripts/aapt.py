#!/usr/bin/env python3
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aars/{main,test}, puts their classes on the
# class path (target/classes; target/test-libs, which surefire adds), and runs Debian's aapt to make R and
# the resource package that Robolectric loads.
import glob, os, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')


def unpack(scope, classes_dir):
    folders = []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', scope, '*.aar'))):
        out = os.path.join(target, 'aars', 'unpacked', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            zipfile.ZipFile(aar).extractall(out)
            jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF')])
        folders.append(out)
    return folders


def is_definition(attr):
    return not attr.get('name', '').startswith('android:') and (attr.get('format') or len(attr))


def dedupe_attrs(res_dirs):
    """aapt1 refuses an attr defined in two -S folders: keep the first definition only."""
    seen = set()
    for res in res_dirs:
        found = set()
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            tree = ET.parse(path)
            root, changed = tree.getroot(), False
            for attr in list(root.findall('attr')):
                if is_definition(attr):
                    if attr.get('name') in seen:
                        root.remove(attr)
                        changed = True
                    else:
                        found.add(attr.get('name'))
            for styleable in root.findall('declare-styleable'):
                for attr in styleable.findall('attr'):
                    if is_definition(attr):
                        if attr.get('name') in seen:
                            attr.attrib.pop('format', None)
                            for child in list(attr):
                                attr.remove(child)
                            changed = True
                        else:
                            found.add(attr.get('name'))
            if changed:
                tree.write(path, encoding='utf-8', xml_declaration=True)
        seen |= found


def package_of(folder):
    root = ET.parse(os.path.join(folder, 'AndroidManifest.xml')).getroot()
    return root.get('package')


def main():
    os.makedirs(os.path.join(target, 'classes'), exist_ok=True)
    libs = unpack('main', os.path.join(target, 'classes'))
    # kept out of test-classes, where surefire would scan them for tests
    unpack('test', os.path.join(target, 'test-libs'))
    with_res = [f for f in libs if os.path.isdir(os.path.join(f, 'res'))]
    # AndroidX folders last, or AppCompat inflates androidx.appcompat's same-named layouts.
    with_res.sort(key=lambda f: package_of(f).startswith('androidx.'))
    res_dirs = [os.path.join(base, 'src', 'main', 'res')] + [os.path.join(f, 'res') for f in with_res]
    dedupe_attrs(res_dirs)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'hader.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    packages = sorted({package_of(f) for f in libs})
    cmd += ['-I', framework, '-J', gen, '--extra-packages', ':'.join(packages), '-F', apk]
    subprocess.run(cmd, check=True)
    props = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ralrafen.hader\n'
                % (manifest, apk))


if __name__ == '__main__':
    try:
        main()
    except subprocess.CalledProcessError as e:
        sys.exit(e.returncode)
