#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Called by maven-antrun-plugin in
# generate-sources, after maven-dependency-plugin copied every AAR to target/aar/*-files/.
#   1. unpack each AAR into target/aar/{main,test}/<name>/
#   2. put the classes of main AARs (classes.jar, libs/*.jar) into target/classes and
#      those of test-scope AARs into target/test-classes (both are on Maven's class paths)
#   3. aapt: R.java for the app package, the extra app packages and every AAR package,
#      over all res folders merged, plus the compiled resource apk for Robolectric
#   4. com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Usage: bash build/android-res.sh <basedir> <targetdir> <extra app packages, colon-separated>
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?target dir}
APP_EXTRA_PACKAGES=${3:-}

FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
CLASSES="$TARGET/classes"
TEST_CLASSES="$TARGET/test-classes"
R_OUT="$TARGET/generated-sources/r"
APK_OUT="$TARGET/robolectric/resources.ap_"
CFG_DIR="$TEST_CLASSES/com/android/tools"

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# --- 1 + 2: unpack AARs, classes onto the class path -------------------------------
unpack() { # $1 = main|test, $2 = class output dir
  local files="$TARGET/aar/$1-files" out="$TARGET/aar/$1"
  rm -rf "$out"; mkdir -p "$out" "$2"
  [ -d "$files" ] || return 0
  local aar dir
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
    done
  done
  rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}
# aapt (v1, Debian's) rejects two things that AGP-built AARs contain in res/values*/:
#   <id name="x"/>                                  -> "Found tag id where item is expected"
#   <attr name="android:foo" format="dimension"/>   -> "Attribute "android:foo" has already been defined"
# rewrite them to <item type="id" name="x"/> and <attr name="android:foo"/>
fix_values() {
  find "$1" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
    s{<id(\s+name="[^"]*")\s*>\s*</id>}{<item type="id"$1/>}g;
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:[^"]*")}{$1$2}g;
    s{(<attr\b[^>]*?\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
  '
}

unpack main "$CLASSES"
fix_values "$TARGET/aar/main"
unpack test "$TEST_CLASSES"

# --- 3: aapt --------------------------------------------------------------------------
res_args=(-S "$APP_RES")
packages=()
[ -n "$APP_EXTRA_PACKAGES" ] && IFS=':' read -r -a packages <<< "$APP_EXTRA_PACKAGES"
while IFS= read -r lib; do
  m="$lib/AndroidManifest.xml"
  [ -f "$m" ] || continue
  pkg=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
  fi
done < <(find "$TARGET/aar/main" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort)

app_pkg=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
extra=$(printf '%s\n' "${packages[@]}" | grep -v -x -F "$app_pkg" | LC_ALL=C sort -u | paste -sd: -)

rm -rf "$R_OUT"
mkdir -p "$R_OUT" "$(dirname "$APK_OUT")" "$CFG_DIR"

aapt package -f -m \
  --auto-add-overlay \
  --extra-packages "$extra" \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_OUT" \
  -F "$APK_OUT"

# --- 4: Robolectric's build-system properties (read by DefaultManifestFactory) ---------
cat > "$CFG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK_OUT
android_custom_package=$app_pkg
EOF

echo "android-res: R for $app_pkg and $(echo "$extra" | tr ':' '\n' | grep -c .) more packages from $(( ${#res_args[@]} / 2 )) res folders; apk: $APK_OUT"
