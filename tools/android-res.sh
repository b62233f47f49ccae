#!/usr/bin/env bash
# Usage: android-res.sh <basedir> <framework-res.apk>   (run after copy-dependencies filled target/aar/{main,all})
# Unzips the AARs' classes into target/(test-)classes, runs Debian's aapt on the app's and the AARs' resources,
# writes R.java for the app and every other R package, target/resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd); fw=$2; t=$base/target
main=$t/aar/main; all=$t/aar/all; x=$t/aar/x; gen=$t/generated-sources/r
trap 'rm -rf "$main" "$all"' EXIT   # copy-dependencies never deletes: no stale AAR after a version change
rm -rf "$x" "$gen"; mkdir -p "$x" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
res_args=(-S "$base/src/main/res"); pkgs=()
# R packages that the code uses besides the app's and the libraries' own
pkgs+=(com.belravel.nba.mobileapp com.belravel.common.android com.torsano app.judo.sdk com.alletec.storyteller
       com.pelrero.ads com.belravel.nbamoji com.belravel.vrplayer com.dranotix.presencesdk com.dranotix.pres.sdk.v1
       com.cynetor.vnwebsdk com.example.verticalvideo io.rover.sdk coil.gif com.facebook)
for aar in "$all"/*.aar; do
  name=$(basename "$aar" .aar); d=$x/$name
  unzip -q -o "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  if [ -f "$main/$name.aar" ]; then out=$t/classes; else out=$t/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true; done
  # expandablerecyclerview 3.0.0-RC1 is built on the support library: point its classes at AndroidX
  case "$name" in *expandablerecyclerview*) python3 "$base/tools/jetify.py" "$out/com/bignerdranch" ;; esac
  [ -f "$main/$name.aar" ] || continue                      # test-only AAR: classes only
  p=$(pkg_of "$d/AndroidManifest.xml"); [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] || continue
  # framework-res is API 29: drop -v30+ dirs (Material's values-v31 uses @android:color/system_neutral1_*)
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
       -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  # aapt2-era syntax aapt1 rejects: <id name=../>, <attr format=.. name="android:x"/>, <dimen>30%</dimen>
  find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
    -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' \
    -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
  res_args+=(-S "$d/res")
done
# android: attrs newer than API 29 in <declare-styleable> (core >= 1.7: android:lStar) -> local attr android_X:
# the R field keeps its name (ColorStateListItem_android_lStar), hasValue() is just false.
aapt dump resources "$fw" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's|android:attr/||' | sort -u > "$x/fw-attrs.txt"
grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' "$x" --include='*.xml' | sed -E 's|.*android:([A-Za-z0-9_]+)"|\1|' \
  | sort -u | comm -23 - "$x/fw-attrs.txt" > "$x/new-attrs.txt" || true
while read -r a; do
  grep -rl "<attr name=\"android:$a\"" "$x" --include='*.xml' | xargs sed -i \
    "s#<attr name=\"android:$a\"#<attr name=\"android_$a\" format=\"reference|string|color|boolean|integer|float|dimension|fraction\"#g"
done < "$x/new-attrs.txt"
# <macro> (aapt2 only; Material >= 1.7): inline every @macro/x, drop the definitions
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$x" --include='*.xml' \
  | sed -E 's|<macro name="([^"]+)">([^<]*)</macro>|s#@macro/\1"#\2"#g;s#@macro/\1<#\2<#g|' > "$x/macros.sed" || true
if [ -s "$x/macros.sed" ]; then
  grep -rlE '@macro/|<macro ' "$x" --include='*.xml' | while read -r f; do
    sed -i -f "$x/macros.sed" -f "$x/macros.sed" -e '/<macro name=.*<\/macro>/d' "$f"; done
fi
# aapt1 rejects forward references (@id/x above its @+id/x, as in Material layouts): declare all ids
mkdir -p "$x/_ids/res/values"
{ echo '<resources>'
  for ((i=1; i<${#res_args[@]}; i+=2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" || true; done \
    | sed 's|@+id/||' | sort -u | sed 's|.*|  <item type="id" name="&"/>|'
  echo '</resources>'; } > "$x/_ids/res/values/ids.xml"
res_args+=(-S "$x/_ids/res")
# numeric ids of the R.java files in the tree keep their values
python3 "$base/tools/public-ids.py" "$base/src/main/java" "$base/src/main/res" "$x/_public/res/values/public.xml"
res_args=(-S "$base/src/main/res" -S "$x/_public/res" "${res_args[@]:2}")
app_pkg=$(pkg_of "$base/src/main/AndroidManifest.xml")
assets=; [ -d "$base/src/main/assets" ] && assets=$base/src/main/assets
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$fw" ${assets:+-A "$assets"} -J "$gen" -F "$t/resources.ap_"
# Each other R package needs an R with the same ids. Each library R$kind extends the app's R$kind:
# the JVM resolves static fields through superclasses; javac and kotlinc accept lib.R.attr.x.
# A package whose R.java stands in the tree keeps that one.
app_r=$gen/${app_pkg//.//}/R.java
sed -i 's/public static final class /public static class /' "$app_r"
kinds=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app_pkg" ] && continue; [ -f "$base/src/main/java/${p//.//}/R.java" ] && continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"; echo "  private R() {}"
    for k in $kinds; do echo "  public static final class $k extends $app_pkg.R.$k {}"; done
    echo "}"; } > "$gen/${p//.//}/R.java"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
P
