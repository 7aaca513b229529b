#!/usr/bin/env bash
# Debian packages the build and the stand-ins need.
set -euo pipefail
packages="aapt android-framework-res tesseract-ocr tesseract-ocr-bod tesseract-ocr-chi-sim"
missing=$(for p in $packages; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
  apt-get update -qq
  apt-get install -y -qq $missing >/dev/null
fi
