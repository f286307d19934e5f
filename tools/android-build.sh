#!/usr/bin/env bash
# Android part of the Maven build, called by maven-antrun-plugin in phase generate-sources,
# after maven-dependency-plugin has copied every AAR of the dependency graph to
# target/aar-files/main (compile+runtime scope) and target/aar-files/test (test scope).
#
#  1. unzips each AAR to target/aar/{main,test}/<name>/ (classes.jar, libs/, res/, manifest, R.txt)
#  2. extracts the AARs' classes into target/classes (main) or target/test-classes (test-only),
#     which are on kotlinc's, javac's and surefire's class paths (Maven puts no AAR there itself)
#  3. runs Debian's aapt (v1) over src/main/res + every AAR's res/, linked against Debian's
#     framework-res.apk, and writes
#       - target/generated-sources/aapt/**/R.java for the manifest package, for every package in
#         EXTRA_PACKAGES (same ids), and for every AAR's own package (androidx.appcompat.R, ...)
#       - target/aapt/resources.ap_, the binary resource APK that Robolectric loads
#         (named by com/android/tools/test_config.properties on the test class path)
#
# usage: android-build.sh BUILD_DIR MANIFEST APP_RES_DIR FRAMEWORK_RES_APK EXTRA_PACKAGES(colon list)
set -euo pipefail

build_dir=$(realpath -m "$1")
manifest=$(realpath -m "$2")
app_res=$(realpath -m "$3")
framework_res=$4
extra_packages=${5:-}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "$framework_res missing: apt-get install -y android-framework-res" >&2; exit 1; }

# the copies in target/aar-files are taken again from the local repository at every build, so that
# an AAR left from an older dependency version is never unpacked
trap 'rm -rf "$build_dir/aar-files"' EXIT

# extract ZIP DEST [unzip patterns...]: Debian's unzip (in the base image) if present, else the
# JDK's jar tool, which takes no patterns and extracts everything
extract() {
  local zip=$1 dest=$2; shift 2
  mkdir -p "$dest"
  if [ -z "${ANDROID_BUILD_USE_JAR:-}" ] && command -v unzip >/dev/null; then
    unzip -qq -o "$zip" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]   # 11 = a pattern matched nothing
  else
    (cd "$dest" && jar xf "$zip")
  fi
}

classes_dir_for() { case $1 in main) echo "$build_dir/classes" ;; test) echo "$build_dir/test-classes" ;; esac; }

rm -rf "$build_dir/aar"
for scope in main test; do
  for aar in "$build_dir"/aar-files/$scope/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$build_dir/aar/$scope/$name
    extract "$aar" "$dir" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      extract "$jar" "$(classes_dir_for $scope)" -x 'META-INF/MANIFEST.MF'
    done
  done
done

out=$build_dir/aapt
gen=$build_dir/generated-sources/aapt
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen"

# AARs are built by AGP for aapt2; aapt (v1) wants
#  - <item type="id" name="x"/> instead of the short form <id name="x"/>        (savedstate, activity, ...)
#  - no format="..." on a framework attribute, <attr format="dimension" name="android:translationX"/>,
#    which it takes for a second definition                                       (constraintlayout)
#  - a fraction as <item type="dimen">, not <dimen name="x">30%</dimen>: "Fraction types not allowed" (material)
find "$build_dir/aar" -path '*/res/values*' -name '*.xml' -exec \
  sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +

# aapt2 macros, <macro name="m3_comp_x">?attr/colorPrimary</macro> (material 1.11: 376 of them, used as
# @macro/m3_comp_x in 46 files), are unknown to aapt v1 ("Found tag macro where item is expected").
# A macro is a textual alias: each @macro/NAME reference is replaced by its value, then the <macro>s are dropped.
{ grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$build_dir/aar" --include='*.xml' || true; } | sort -u |
  while IFS= read -r m; do
    n=${m#*name=\"}; n=${n%%\"*}
    v=${m#*\">}; v=${v%</macro>}
    v=$(printf '%s' "$v" | sed -e 's/[\\&#]/\\&/g')
    printf 's#@macro/%s\\b#%s#g\n' "$n" "$v"
  done > "$out/macros.sed"
if [ -s "$out/macros.sed" ]; then
  { grep -rlE '@macro/|<macro ' "$build_dir/aar" --include='*.xml' || true; } | while read -r f; do
    sed -i -E -f "$out/macros.sed" -e 's#<macro name="[^"]*">[^<]*</macro>##g' "$f"
  done
  echo "android-build: $(wc -l < "$out/macros.sed") aapt2 macros inlined"
fi

# AARs are linked by AGP against a newer android.jar than Debian's framework-res.apk (API 29):
# an android:NAME attribute that API 29 lacks (core 1.12's android:lStar, API 31) stops aapt.
#  - in a <declare-styleable>, <attr name="android:NAME"/> becomes the app attribute android_NAME,
#    so that R.styleable.X_android_NAME, which the AAR's classes read, still exists;
#  - a style <item name="android:NAME"> and an XML attribute android:NAME="..." are dropped.
compat_res=$out/compat-res
mkdir -p "$compat_res/values"
aapt dump resources "$framework_res" 2>/dev/null \
  | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z-]*\/[A-Za-z0-9_.]*\).*/\1/p' | sort -u > "$out/framework-resources.txt"
sed -n 's/^attr\///p' "$out/framework-resources.txt" | sort -u > "$out/framework-attrs.txt"
{ grep -rhoE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=|[?@]android:attr/[A-Za-z0-9_]+)' "$build_dir/aar" --include='*.xml' || true; } \
  | sed -E 's/^name="android:|^android:|^[?@]android:attr\/|"$|=$//g' | sort -u > "$out/aar-android-attrs.txt"
unknown=$(comm -13 "$out/framework-attrs.txt" "$out/aar-android-attrs.txt")
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for a in $unknown; do
    echo "    <attr name=\"android_$a\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>"
  done
  echo '</resources>'
} > "$compat_res/values/compat_attrs.xml"
for a in $unknown; do
  echo "android-build: android:$a is not in $(basename "$framework_res"): rewritten in AAR res"
  grep -rlE "android:$a\b" "$build_dir/aar" --include='*.xml' | while read -r f; do
    sed -i -E \
      -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\"/>#g" \
      -e "s#<item name=\"android:$a\">[^<]*</item>##g" \
      -e "s#[[:space:]]android:$a=\"[^\"]*\"##g" \
      -e "s#[?@]android:attr/$a\b#?attr/android_$a#g" "$f"
  done
done

# A reference to a framework resource that API 29 lacks, @android:color/system_neutral1_600 (material 1.11's
# dynamic colours, API 31/34, in color-v31/, values-v31, values-v34), stops aapt: "No resource found that matches
# the given name". Those resources have no unqualified fallback, and their R fields are read by the AAR's code,
# so they are kept and the reference becomes a literal of its type (colours: mid grey #FF808080, standing in
# for the wallpaper-derived colour a device would give).
grep -v '^attr/' "$out/framework-resources.txt" > "$out/framework-res.txt"
{ grep -rhoE '@android:[a-z-]+/[A-Za-z0-9_.]+' "$build_dir/aar" --include='*.xml' || true; } | { grep -v '^@android:attr/' || true; } \
  | sed -E 's/^@android://' | sort -u > "$out/aar-framework-refs.txt"
for r in $(comm -13 "$out/framework-res.txt" "$out/aar-framework-refs.txt"); do
  case ${r%%/*} in
    color) lit='#FF808080' ;;
    dimen) lit='0dp' ;;
    integer) lit='0' ;;
    bool) lit='false' ;;
    string) lit='' ;;
    drawable|mipmap) lit='@android:color/transparent' ;;
    *) echo "android-build: @android:$r is not in $(basename "$framework_res") and has no stand-in" >&2; exit 1 ;;
  esac
  grep -rlE "@android:$r\b" "$build_dir/aar" --include='*.xml' | while read -r f; do
    sed -i -E "s|@android:$r\b|$lit|g" "$f"
  done
done
[ -s "$out/framework-res.txt" ] && echo "android-build: $(comm -13 "$out/framework-res.txt" "$out/aar-framework-refs.txt" | wc -l) references to framework resources missing from $(basename "$framework_res") replaced by literals"

# aapt2 accepts a forward reference, app:checkedButton="@id/x" above the android:id="@+id/x" that creates it
# (material 1.11 layouts material_clock_period_toggle, material_timepicker_dialog); aapt v1 does not ("No resource
# found that matches the given name"). Every id created with @+id/ in the app's or an AAR's XML is declared up
# front in compat-res/values/compat_ids.xml (values are read before any XML file is compiled).
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$app_res" "$build_dir/aar" --include='*.xml' || true; } | sed 's#^@+id/##' | sort -u \
    | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$compat_res/values/compat_ids.xml"

res_args=(-S "$app_res")
pkgs=()
for dir in "$build_dir"/aar/main/*/ "$build_dir"/aar/test/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  # an AAR that declares no resource (empty R.txt) needs no R class
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  if [ -d "$dir/res" ]; then res_args+=(-S "${dir%/}/res"); fi
done

res_args+=(-S "$compat_res")

all_extra=$extra_packages
for p in "${pkgs[@]}"; do all_extra=${all_extra:+$all_extra:}$p; done

cp "$manifest" "$out/AndroidManifest.xml"

# the app's assets (src/main/assets beside the res folder) go into the resource APK too
assets_args=()
if [ -d "$(dirname "$app_res")/assets" ]; then assets_args=(-A "$(dirname "$app_res")/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  "${res_args[@]}" \
  "${assets_args[@]}" \
  -I "$framework_res" \
  -J "$gen" \
  --extra-packages "$all_extra" \
  -F "$out/resources.ap_"

# Check: every symbol of each AAR's R.txt should be a field of its generated R class. Those that are not are
# listed in target/aapt/r-missing.txt (a class reading one would fail with NoSuchFieldError). With this AAR set
# they are only resources of older versions of dependencies (abc_ic_star_black_16dp, ...), as in an AGP build.
: > "$out/r-missing.txt"
for dir in "$build_dir"/aar/main/*/ "$build_dir"/aar/test/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  r_java=$gen/${pkg//.//}/R.java
  [ -f "$r_java" ] || continue
  comm -23 <(awk '{print $2 "/" $3}' "$dir/R.txt" | sort -u) \
    <(awk '/public static final class/ {c = $5}
           /^ *public static (final )?int(\[\])? [A-Za-z0-9_]+ ?=/ {
             n = $0; sub(/^ *public static (final )?int(\[\])? /, "", n); sub(/ ?=.*/, "", n); print c "/" n }' "$r_java" | sort -u) \
    | sed "s#^#$pkg #" >> "$out/r-missing.txt"
done

echo "android-build: $(ls "$build_dir"/aar/main "$build_dir"/aar/test 2>/dev/null | grep -vc -e '^$' -e ':$') AARs, $(( ${#res_args[@]} / 2 )) res dirs, $(find "$gen" -name R.java | wc -l) R classes, $(wc -l < "$out/r-missing.txt") R.txt symbols absent (target/aapt/r-missing.txt)"
