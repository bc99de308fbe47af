#!/usr/bin/env bash
# Resolve the Android libraries (android/ivy.xml) with Ivy, unpack the AARs, put their classes on
# Maven's class path (by unzipping them into target/classes and target/test-classes) and run aapt.
# Called by maven-antrun-plugin in the initialize phase: prepare.sh IVY_JAR BASEDIR BUILD_DIR
set -euo pipefail
IVY_JAR=$1; B=$2; T=$3; A=$T/android
IVY_CACHE=${IVY_CACHE:-$HOME/.ivy2/cache}   # Ivy's download cache (like ~/.m2/repository for Maven)
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}   # aapt -I: Debian's is API 29
FRAMEWORK_API=${AAPT_FRAMEWORK_API:-29}
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] \
  || { echo "prepare.sh: needs 'apt-get install aapt android-framework-res unzip'" >&2; exit 1; }
mkdir -p "$A"
# 1. resolve (Ivy cache: ~/.ivy2/cache); -sync drops files of versions no longer listed
#    then, like Gradle, the highest requested version of each module wins (Ivy's POM reading lets the nearest win)
cp "$B/android/ivy.xml" "$A/ivy-resolved.xml"; : > "$A/ivy-highest.log"
for pass in 1 2 3 4; do
  java -jar "$IVY_JAR" -settings "$B/android/ivysettings.xml" -cache "$IVY_CACHE" -ivy "$A/ivy-resolved.xml" -confs main test \
    -types aar jar -sync -retrieve "$A/libs/[conf]/[organisation]__[artifact]-[revision](-[classifier]).[ext]" > "$A/ivy.log" 2>&1 \
    || { cat "$A/ivy.log"; exit 1; }
  python3 "$B/android/ivy-highest.py" "$A/ivy-resolved.xml" "$A/ivy-next.xml" "$IVY_CACHE"/fenretix-android-libs-{main,test}.xml >> "$A/ivy-highest.log" || break
  mv "$A/ivy-next.xml" "$A/ivy-resolved.xml"
done
# 2. unpack each AAR: classes.jar, libs/*.jar, res/, AndroidManifest.xml, R.txt
for conf in main test; do
  for aar in "$A/libs/$conf"/*.aar; do
    [ "$conf" = test ] && [ -e "$A/libs/main/$(basename "$aar")" ] && continue
    d=$A/aar/$conf/$(basename "$aar" .aar)
    [ -d "$d" ] && [ "$d" -nt "$aar" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || [ $? -eq 11 ]  # 11: some name absent
  done
done
# 3. class path: unzip every jar into the output directory of its scope (skip manifests, signatures, module-info)
unjar() { # dest jar...
  local dest=$1; shift; mkdir -p "$dest"
  for j in "$@"; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]; done
}
stamp=$A/.unjarred
if [ ! -f "$stamp" ] || [ -n "$(find "$A/libs" -newer "$stamp" -print -quit)" ] || [ ! -d "$T/classes/androidx" ]; then
  shopt -s nullglob
  rm -rf "$T/classes" "$T/test-classes"   # no classes of a version no longer listed may stay
  unjar "$T/classes"      "$A/libs/main"/*.jar "$A/aar/main"/*/classes.jar "$A/aar/main"/*/libs/*.jar
  testonly=()   # conf test extends main: only what main lacks goes to test-classes
  for f in "$A/libs/test"/*; do
    n=$(basename "$f"); [ -e "$A/libs/main/$n" ] && continue
    case $n in *.aar) testonly+=("$A/aar/test/${n%.aar}/classes.jar" "$A/aar/test/${n%.aar}"/libs/*.jar);; *) testonly+=("$f");; esac
  done
  unjar "$T/test-classes" "${testonly[@]}"
  touch "$stamp"
fi
# 4. resources: aapt over src/main/res plus every AAR's res/ (rewritten for aapt v1) -> resources.ap_, the app's R.java, R.txt;
#    then an R.java per library package with the symbols of its R.txt
python3 "$B/android/fix-aar-res.py" "$FRAMEWORK" "$FRAMEWORK_API" "$A/res" "$A/aar/main"/*/ > "$A/fix-aar-res.log"
S=(-S "$B/src/main/res")
[ -d "$B/src/main/assets" ] && S+=(-A "$B/src/main/assets")   # assets go into the APK Robolectric reads
for d in "$A/aar/main"/*/; do
  n=$(basename "$d"); [ -d "$A/res/$n/res" ] && S+=(-S "$A/res/$n/res")
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
# the SDK's resource classes that the sources import but the tree does not hold come from the same table
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages com.ixnolin.faceet.core:com.ixnolin.faceet.faceet \
  -M "$B/src/main/AndroidManifest.xml" "${S[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$A/resources.ap_" --output-text-symbols "$A" > "$A/aapt.log" 2>&1 \
  || { cat "$A/aapt.log"; exit 1; }
python3 "$B/android/gen-lib-r.py" "$A/R.txt" "$T/generated-sources/r" "$A/aar/main"/*/ > "$A/gen-lib-r.log"
# 5. a package whose R.java is checked in (fixed ids, pinned by res/values/public.xml) keeps its own R
for r in $(cd "$T/generated-sources/r" && find . -name R.java); do
  [ -f "$B/src/main/java/$r" ] && rm "$T/generated-sources/r/$r"
done
exit 0
