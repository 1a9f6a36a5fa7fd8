#!/usr/bin/env bash
# Android resource step for a plain-Maven build (no Gradle, no Android SDK).
#
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# written the AAR lists (build-classpath, Maven dependency order):
#   $TARGET/android/aars-main.txt   AARs in compile/runtime scope
#   $TARGET/android/aars-test.txt   AARs in test scope (superset)
#
# It
#   1. unpacks each AAR into $TARGET/android/aar/<artifactId>-<version>/ and rewrites the
#      bit of aapt2-only XML syntax aapt 1 rejects (<id name=.../> in values)
#   2. extracts classes.jar (+ libs/*.jar) of main AARs into $TARGET/classes and of
#      test-only AARs (androidx.test:monitor, ...) into $TARGET/test-classes, so javac,
#      surefire and exec:java see them (Maven never puts an .aar on a classpath)
#   3. runs aapt once over src/main/res + every AAR's res/ (app first = highest priority,
#      then AARs in dependency order, --auto-add-overlay), producing
#        $TARGET/generated-sources/r/**/R.java  (app package + --extra-packages for every
#                                               AAR with a non-empty R.txt)
#        $TARGET/android/resources.ap_          (compiled resources + binary manifest,
#                                               what Robolectric's binary mode loads)
#
# Environment (set by the pom): BASEDIR TARGET AAPT FRAMEWORK_RES
# Optional:
#   ANDROID_ALL_JAR  Robolectric android-all jar (API 35). When set, a small "framework
#                    stub" apk is generated from its android.R constants holding the
#                    attrs/styles/colors/... that API 30-35 added (e.g. android:lStar,
#                    needed by androidx.core >= 1.7) with their real IDs, and passed as a
#                    second -I: aapt 10 + framework-res.apk (API 29) then accepts new AARs.
#   EXTRA_INCLUDE    any further -I apk
set -euo pipefail

BASEDIR=${BASEDIR:-$(pwd)}
TARGET=${TARGET:-$BASEDIR/target}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_INCLUDE=${EXTRA_INCLUDE:-}
ANDROID_ALL_JAR=${ANDROID_ALL_JAR:-}
JAVAP=${JAVA_HOME:+$JAVA_HOME/bin/}javap
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASEDIR/src/main/assets}

OUT=$TARGET/android
AAR_DIR=$OUT/aar
GEN=$TARGET/generated-sources/r
APK=$OUT/resources.ap_

die() { echo "android-res.sh: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "'$AAPT' not found (apt-get install aapt android-framework-res)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing (apt-get install android-framework-res)"
command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"
[ -f "$OUT/aars-main.txt" ] || die "$OUT/aars-main.txt missing (maven-dependency-plugin build-classpath)"
if [ -n "$ANDROID_ALL_JAR" ] && [ ! -f "$ANDROID_ALL_JAR" ]; then
  die "ANDROID_ALL_JAR=$ANDROID_ALL_JAR is not a file (run through mvn generate-sources, which sets it)"
fi

split() { [ -f "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(split "$OUT/aars-main.txt")
mapfile -t TEST_AARS < <(split "$OUT/aars-test.txt")

mkdir -p "$AAR_DIR" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

# AARs are built by AGP/aapt2; rewrite the little aapt2-only syntax aapt 1 rejects
aapt1_compat() {  # $1 = unpack dir
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
}

# unpack one AAR (once per AAR version; target/ is wiped by mvn clean)
unpack() {  # $1 = aar path -> echoes unpack dir
  local aar=$1 name dir
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    aapt1_compat "$dir"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

# extract classes.jar + libs/*.jar of an unpacked AAR into a class output dir
extract_classes() {  # $1 = unpack dir, $2 = destination dir
  local dir=$1 dest=$2 stamp jar
  stamp=$dest/.aar-$(basename "$dir")
  [ -f "$stamp" ] && [ "$stamp" -nt "$dir/.unpacked" ] && return 0
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$dest"
  done
  touch "$stamp"
}

manifest_package() {  # package attribute of an AAR's AndroidManifest.xml
  sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1
}

declare -A IS_MAIN=()
RES_ARGS=()
EXTRA_PKGS=()
INPUTS=("$MANIFEST")
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES") && INPUTS+=("$APP_RES")

for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN[$aar]=1
  dir=$(unpack "$aar")
  extract_classes "$dir" "$TARGET/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(manifest_package "$dir")
    [ -n "$pkg" ] && EXTRA_PKGS+=("$pkg")
  fi
done

# jetify: AAR classes that still name the old support library get the AndroidX names
if [ -n "${JETIFY_PACKAGES:-}" ] && [ -n "${ASM_CP:-}" ]; then
  "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$ASM_CP" "$BASEDIR/build-tools/Jetify.java" "$TARGET/classes" ${JETIFY_PACKAGES//:/ }
fi

for aar in "${TEST_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  dir=$(unpack "$aar")
  extract_classes "$dir" "$TARGET/test-classes"
done

# ---- framework stub: resources added in API 30..35, at their real IDs ----
STUB=$OUT/framework-stub.apk
gen_stub() {
  local dir=$OUT/framework-stub types t
  [ -f "$STUB" ] && [ "$STUB" -nt "$ANDROID_ALL_JAR" ] && [ "$STUB" -nt "$FRAMEWORK_RES" ] && return 0
  command -v "$JAVAP" >/dev/null || die "javap not found (set JAVA_HOME to a JDK)"
  rm -rf "$dir"; mkdir -p "$dir/res/values"
  types=(attr id style string dimen color integer bool drawable)
  # what framework-res.apk (API 29) has:   type name
  "$AAPT" dump resources "$FRAMEWORK_RES" \
    | sed -n 's/.*spec resource 0x01[0-9a-f]* android:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1 \2/p' \
    | awk '{n=$2; if ($1=="style") gsub(/\./,"_",n); print $1, n}' > "$dir/have.txt"
  # what android-all (API 35) android.R has: type field id
  "$JAVAP" -constants -cp "$ANDROID_ALL_JAR" "${types[@]/#/android.R\$}" | awk '
    /^public .*class android\.R\$/ { t=$0; sub(/.*android\.R\$/,"",t); sub(/[ {].*$/,"",t) }
    / static final int [A-Za-z0-9_]+ = [0-9]+;/ { n=$5; v=$7; sub(/;/,"",v); printf "%s %s 0x%08x\n", t, n, v }' > "$dir/want.txt"
  awk 'NR==FNR {have[$1" "$2]=1; next} !(($1" "$2) in have)' "$dir/have.txt" "$dir/want.txt" > "$dir/missing.txt"
  awk -v values="$dir/res/values/values.xml" -v public="$dir/res/values/public.xml" '
    BEGIN { print "<resources>" > values; print "<resources>" > public }
    { t=$1; n=$2; id=$3
      if (t=="style" && n ~ /^[A-Z]/) gsub(/_/,".",n)
      if (t=="attr")          print "  <attr name=\"" n "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>" > values
      else if (t=="id")       print "  <item type=\"id\" name=\"" n "\"/>" > values
      else if (t=="style")    print "  <style name=\"" n "\" parent=\"\"/>" > values
      else if (t=="string")   print "  <string name=\"" n "\">" n "</string>" > values
      else if (t=="dimen")    print "  <dimen name=\"" n "\">0dp</dimen>" > values
      else if (t=="color")    print "  <color name=\"" n "\">#00000000</color>" > values
      else if (t=="integer")  print "  <integer name=\"" n "\">0</integer>" > values
      else if (t=="bool")     print "  <bool name=\"" n "\">false</bool>" > values
      else if (t=="drawable") print "  <drawable name=\"" n "\">#00000000</drawable>" > values
      print "  <public type=\"" t "\" name=\"" n "\" id=\"" id "\"/>" > public }
    END { print "</resources>" > values; print "</resources>" > public }' "$dir/missing.txt"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$dir/AndroidManifest.xml"
  # -x: package id 0x01, like the real framework
  "$AAPT" package -f -x -M "$dir/AndroidManifest.xml" -S "$dir/res" -F "$STUB"
  echo "android-res.sh: framework stub with $(wc -l < "$dir/missing.txt") API 30+ resources"
}
if [ -n "$ANDROID_ALL_JAR" ]; then
  gen_stub
  INPUTS+=("$STUB")
fi

# ---- aapt: skip when nothing changed since the last run ----
SIG=$OUT/aapt-inputs.txt
printf '%s\n' "$AAPT" "$FRAMEWORK_RES" "$ANDROID_ALL_JAR" "$EXTRA_INCLUDE" "${EXTRA_R_PACKAGES:-}" "${MAIN_AARS[@]}" > "$SIG.new"
if [ -f "$APK" ] && cmp -s "$SIG" "$SIG.new" && [ -d "$GEN" ] \
   && [ -z "$(find "${INPUTS[@]}" -newer "$APK" -print -quit 2>/dev/null)" ]; then
  rm -f "$SIG.new"
  echo "android-res.sh: resources up to date"
  exit 0
fi

AAPT_ARGS=(package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -J "$GEN"
  -F "$APK.tmp")
[ -n "$ANDROID_ALL_JAR" ] && AAPT_ARGS+=(-I "$STUB")
[ -n "$EXTRA_INCLUDE" ] && AAPT_ARGS+=(-I "$EXTRA_INCLUDE")
[ -d "$APP_ASSETS" ] && AAPT_ARGS+=(-A "$APP_ASSETS")
# packages of this source tree that have an R class of their own (EXTRA_R_PACKAGES, ':'-separated)
[ -n "${EXTRA_R_PACKAGES:-}" ] && IFS=: read -r -a more <<< "$EXTRA_R_PACKAGES" && EXTRA_PKGS+=("${more[@]}")
if [ ${#EXTRA_PKGS[@]} -gt 0 ]; then
  AAPT_ARGS+=(--extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")")
fi
AAPT_ARGS+=("${RES_ARGS[@]}")

rm -rf "$GEN"; mkdir -p "$GEN"
echo "android-res.sh: aapt over $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for ${#EXTRA_PKGS[@]} library packages"
# (the stub shares package id 0x01 with framework-res, so aapt warns "entry count
#  inconsistent" / "is beyond type entryCount" on framework lookups: expected, filtered)
"$AAPT" "${AAPT_ARGS[@]}" 2> >(grep -v -E 'entry count inconsistent|is beyond type entryCount' >&2)
mv -f "$APK.tmp" "$APK"
mv -f "$SIG.new" "$SIG"
