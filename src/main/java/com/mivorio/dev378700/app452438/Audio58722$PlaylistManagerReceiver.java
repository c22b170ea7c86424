package com.mivorio.dev378700.app452438;
